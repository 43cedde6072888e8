// Stand-in for the JPush Android SDK's command-result message (not the real SDK). Only the type is
// needed: the callback that takes it (JPushMessageReceiver.onCommandResult) is never reached here,
// as nothing issues push commands.
package cn.jpush.android.api;

public class CmdMessage {
}

// Stand-in for the JPush Android SDK's tag/alias/mobile-number operation result (not the real SDK).
// Only the type is needed: nothing here sets tags, aliases or mobile numbers, so the callbacks
// taking it are never reached.
package cn.jpush.android.api;

import java.io.Serializable;

public class JPushMessage implements Serializable {
}

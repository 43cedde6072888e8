// Stand-in for the Hyphenate IM SDK's client (com.hyphenate.chat.EMClient), not the real SDK. An
// in-memory IM client whose service lives in this process (messages: EMChatManager): createAccount
// registers an account in this process; login accepts any non-empty user name and password, and
// checks the password when that account was registered here (accounts made on the real IM server
// are not known, so they are taken as given).
// A new login replaces the current user; logout clears it. Like the real SDK, login/logout/send run
// on one worker thread and call their EMCallBack there, not on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMClient-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** user name -> password of the accounts registered with createAccount. */
    private final Map<String, String> accounts = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Registers an account, synchronously.
     *
     * @throws HyphenateException INVALID_USER_NAME / INVALID_PASSWORD for an empty name or
     *                            password, USER_ALREADY_EXIST when the name is taken
     */
    public void createAccount(String username, String pwd) throws HyphenateException {
        if (isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "user name is empty");
        }
        if (isEmpty(pwd)) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "password is empty");
        }
        synchronized (accounts) {
            if (accounts.containsKey(username)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user " + username + " already exists");
            }
            accounts.put(username, pwd);
        }
    }

    /**
     * Logs in on the worker thread. On success the user becomes the current user, the connection
     * listeners get onConnected and then the callback onSuccess; otherwise the callback gets
     * onError with INVALID_USER_NAME, INVALID_PASSWORD or USER_AUTHENTICATION_FAILED.
     */
    public void login(final String username, final String pwd, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(username)) {
                    callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
                    return;
                }
                if (isEmpty(pwd)) {
                    callback.onError(EMError.INVALID_PASSWORD, "password is empty");
                    return;
                }
                String registeredPwd;
                synchronized (accounts) {
                    registeredPwd = accounts.get(username);
                }
                if (registeredPwd != null && !registeredPwd.equals(pwd)) {
                    callback.onError(EMError.USER_AUTHENTICATION_FAILED, "wrong user name or password");
                    return;
                }
                currentUser = username;
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Logs out at once. There is no push token to unbind here.
     *
     * @return EMError.EM_NO_ERROR
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return EMError.EM_NO_ERROR;
    }

    /**
     * Logs out on the worker thread, then calls onSuccess there.
     */
    public void logout(final boolean unbindToken, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                logout(unbindToken);
                callback.onSuccess();
            }
        });
    }

    /**
     * The logged-in user name, or null when nobody is logged in.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    void runOnWorker(Runnable task) {
        worker.execute(task);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

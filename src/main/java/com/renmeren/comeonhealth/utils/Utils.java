/*
 * Small helpers for UI and media: toasts from any thread, a length limit and bold-when-filled
 * styling for text fields, truncation with an ellipsis, and turning an image Uri into a file path.
 * getPath picks a route by the kind of Uri. For document and content Uris it goes through
 * getDataColumn, which queries the content resolver and reads the DATA column of the first row.
 */
package com.renmeren.comeonhealth.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 通用工具方法
 */
public class Utils {

    /**
     * 显示一个短时间的Toast。
     * Callers also use it from background threads (for example an IM callback), so off the main
     * thread the toast is posted to the main looper.
     */
    public static void showToast(final Context context, final String msg) {
        // Comparing with the main looper tells whether the call is already on the UI thread; a
        // background thread may have no looper, and then myLooper gives null and the post path is
        // taken.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 限制输入框的最大输入长度
     */
    public static void setEditTextMaxLength(EditText editText, int maxLength) {
        // This replaces every filter already on the field, not just an earlier length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 修改输入框的字体样式：有内容时为粗体，为空（显示hint）时为常规字体
     */
    public static void setEditTextChangeTypeface(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the hint, which keeps the normal typeface.
                if (s.length() == 0) {
                    editText.setTypeface(Typeface.DEFAULT);
                } else {
                    editText.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        });
    }

    /**
     * 截取字符串，超过length个字符时只保留前length个并加上"..."
     * For example subString("ABCDEFGH", 6) gives "ABCDEF...". null gives "".
     */
    public static String subString(String str, int length) {
        if (str == null) {
            return "";
        }
        // A length of 0 yields just "..." for any non-empty string; a negative length makes
        // substring throw.
        if (str.length() > length) {
            return str.substring(0, length) + "...";
        }
        return str;
    }

    /**
     * 根据Uri获取图片的文件路径，取不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // split[0] is the volume or media type and split[1] the rest of the id.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // e.g. "primary:DCIM/a.jpg"
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    // Only the primary volume is resolved; ids on other volumes fall through to
                    // null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // e.g. "image:1234"
                if (split.length > 1 && "image".equals(split[0])) {
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content Uris that are not documents are queried as they are, with no selection.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // moveToFirst is false on an empty result, which then ends in null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
        } finally {
            // The cursor is closed on every path, including when the query or the column lookup
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

/*
 * Saves a list of LocalSyncParam objects to a private app file using Java serialization, and reads
 * them back only for the user who saved them. The writer serializes each element in order into one
 * object stream and then records the user id in private shared preferences. The reader first
 * compares the given id with that stored id, and only on a match does it deserialize the file.
 * Both methods share the file name and preference key, and both print I/O errors instead of
 * throwing them, so callers never see a failure.
 */
package cn.com.quameren.sync.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.quameren.sync.LocalSyncParam;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ReadWriteLocalSync {

    /**
     * Name of the preferences file that holds the id of the user whose list was last written. The
     * id is stored under the key below.
     */
    private static final String SHARE_USERID_FILE_NAME = "userid_file_name";
	private static final String SHARE_USERID_KEY = "userid_key";
    /**
     * The file sits in the app's internal storage. MODE_PRIVATE opens it without append, so each
     * write replaces the earlier list.
     */
    private static final String FILE_NAME = "objs.obj";

    /**
     * 将本地同步信息存储
     * @param context
     * @param objs
     * @param userid
     */
    public static void writeLocalSyncParamsToFile(Context context, ArrayList<LocalSyncParam> objs, long userid){
        FileOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            SharedPreferences spf = context.getSharedPreferences(SHARE_USERID_FILE_NAME,
                    Context.MODE_PRIVATE);
            out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(out);
            int listSize =  objs.size();
            // Elements are written one at a time rather than as a single list object, so the
            // reader has to loop until the stream runs out. An empty list leaves only the stream
            // header in the file.
            for (int i = 0; i < listSize; i++) {
                oos.writeObject(objs.get(i));
            }
            // The userid is stored only once the file is written, so a failed write leaves no
            // other user's file tagged with it. Reading compares against it before touching the
            // file.
            spf.edit().putLong(SHARE_USERID_KEY, userid).commit();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * 从文件中读出本地更新信息
     * @param context
     * @return
     */
    public static ArrayList<LocalSyncParam> readLocalSyncParamsFromFile(Context context,
            long userid) {
        SharedPreferences spf = context.getSharedPreferences(SHARE_USERID_FILE_NAME,
                Context.MODE_PRIVATE);
        // getLong returns -1 when no id has been stored yet. Before any write, then, every id
        // except -1 gets null here.
        if (userid != spf.getLong(SHARE_USERID_KEY, -1)) {
            return null;
        }
        ArrayList<LocalSyncParam> ret = null;
        FileInputStream in = null;
        ObjectInputStream ois = null;
        boolean init = true;
        try {
            in = context.openFileInput(FILE_NAME);
            ois = new ObjectInputStream(in);
            // The loop normally ends when readObject reaches the end of the stream and throws
            // EOFException. That exception is an IOException and is caught below, so ret keeps
            // every object read up to that point. The null check breaks only if a null element was
            // written.
            while (true) {
                LocalSyncParam lsp = (LocalSyncParam) ois.readObject();
                if (lsp == null) {
                    break;
                } else {
                    // ret is created on the first object read. A file with no objects, or one that
                    // fails to open, therefore gives null rather than an empty list.
                    if (init) {
                        ret = new ArrayList<LocalSyncParam>();
                        init = false;
                    }
                }
                ret.add(lsp);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
	
}

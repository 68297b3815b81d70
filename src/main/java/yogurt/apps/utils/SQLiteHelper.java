/*
 * Opens a SQLite database that ships in the app's assets, copying the asset to the app's database
 * path the first time open is called and reusing that copy afterwards. The tables come from the
 * copied file, so the onCreate and onUpgrade callbacks add nothing. The same file name serves as
 * the asset name and as the database name passed to SQLiteOpenHelper.
 */
package yogurt.apps.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships in the assets, copying it to the app's database path on first use.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private Context context;
	private String name;

	public SQLiteHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
		this.name = name;
	}

	public SQLiteDatabase open() {
		File file = context.getDatabasePath(name);
		// The copy runs only when no file exists at the path, so data written into the copy
		// survives later calls to open.
		if (!file.exists()) {
			try {
				// The databases directory may not exist yet on a fresh install.
				file.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at end of stream, which ends the loop.
				while ((read = in.read(buffer)) > 0)
					out.write(buffer, 0, read);
				out.close();
				in.close();
			} catch (IOException ex) {
				// Unchecked, so callers of open need no IOException handling.
				throw new RuntimeException("Cannot copy the database " + name, ex);
			}
		}
		// Opens the copied file through SQLiteOpenHelper, so the version check and callbacks below
		// run on it.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the packaged database.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Manages one shared SQLite file holding the Pediadaily table and loads its rows into lists on
 * MyApplication. getInstance builds the single helper after taking the file name from
 * MyApplication. When no file exists, loadDBFile creates an empty database and starts an
 * asynchronous Retrofit download. That download overwrites the file, or the bundled asset is
 * copied instead on failure, and it ends by calling populateQuotes. openDataBase reads all rows
 * through getData, falling back to the asset copy or the helper's own connection when reading
 * fails or finds nothing. getData closes myDataBase after each read, so each later read reopens
 * it.
 */
package com.quanolix.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quanolix.dbFileDownload.ApiClient;
import com.quanolix.dbFileDownload.ApiInterface;
import com.quanolix.dbFileDownload.PopulateDataInterface;
import com.quanolix.sikh.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * To load and manage database
 */
public class DataBaseHelper extends SQLiteOpenHelper
{

	private final String TAG = getClass().getName();
	/**
	 * Template whose DATABASE_TABLE_NAME placeholder createTables replaces with a real table name
	 * when the application has no category.
	 */
	private final static String DATABASE_CREATE = "create table DATABASE_TABLE_NAME(Item_txt text not null, "
			+ "Item_ID integer primary key autoincrement);";
	private final static String CREATE_TABLE_NFO = "CREATE TABLE android_metadata (_id integer primary key autoincrement,"
			+ "locale text);";
	/**
	 * Category variant used by createTables, with separate shloka, text and meaning columns.
	 */
	private final static String DATABASE_CREATE_with_Cat = "create table DATABASE_TABLE_NAME(Item_ID integer "
			+ "primary key autoincrement, Item_Shlokas text not null,Item_Text text not null,Item_Meaning text not null);";
	private final static String DATABASE_TABLE_PEDIA = "Pediadaily";
	private Context myContext;
	private boolean isDBFileDownLoaded;
	private PopulateDataInterface populateData;
	/**
	 * DB_NAME is static and is replaced in getInstance before the constructor uses it;
	 * DB_NAME_Default always names the asset that copyDataBase reads.
	 */
	private static String DB_NAME = "quanolix_sikh.db"
			,DB_NAME_Default="quanolix_sikh.db";
	/**
	 * Starts as the platform database path for DB_NAME and may later be replaced by the opened
	 * database's path or one stored on MyApplication.
	 */
	private String db_path;
	private static MyApplication myApplication;
	/**
	 * Non-null only between opening and the next getData or close; each of these nulls it after
	 * closing, so the next read reopens.
	 */
	private SQLiteDatabase myDataBase = null;
	private static DataBaseHelper _dbHelper;

	/** Constructor */
	private DataBaseHelper(Context context, PopulateDataInterface populateData) throws IOException
	{
		// Version 1 with empty onCreate and onUpgrade, so getWritableDatabase creates a file with
		// no tables.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		this.populateData = populateData;
		db_path = myContext.getDatabasePath(DB_NAME).getPath();
	}

	/** Check whether data base file fodler available.
	 * If not available , it will create database and download the DB file. */
	public boolean loadDBFile()
	{
		try
		{
			// Only the file's existence is checked, not its contents.
			boolean dbExists = checkDataBase();
			if (!dbExists)
			{
				myApplication.progressBar(myContext, "Please wait...");

				// Creates the file so its real path can be read back and stored on MyApplication.
				myDataBase = this.getWritableDatabase();
				if (myDataBase != null && myDataBase.isOpen())
				{
					db_path = myDataBase.getPath();
					Log.d(TAG, "path: " + db_path);

					myApplication.setDbPath(db_path);
					if (myDataBase != null)
					{
						// Closed before the download starts, so no open handle remains on the file
						// the download then overwrites.
						myDataBase.close();
						myDataBase = null;
					}

					downLoadDBFile(myContext, db_path);
					Log.d(TAG, "Database doesn't exist");

					// True only means a download has started; the data arrives later through
					// populateQuotes. All other paths return false.
					return true;
				}
				else
				{
					copyDataBase();
				}
			}
			else
			{
				//load db file from custom path
				db_path = myApplication.getDbPath().length() == 0 ?
						db_path : myApplication.getDbPath();
			}

		}
		catch (SQLiteException sqliteException)
		{
			Log.d(TAG, "load DB File: " + sqliteException);
		}
		return false;
	}

	/** single-ton pattern to get database helper object */
	public static DataBaseHelper getInstance(Context context, PopulateDataInterface populateData)
	{

		// Later calls return the first instance and ignore their context and populateData
		// arguments.
		if (_dbHelper == null)
		{
			try
			{
				myApplication = MyApplication.getInstance();
				// Must run before construction because the superclass constructor and db_path both
				// read DB_NAME.
				DB_NAME = myApplication.getDataBaseName();
				_dbHelper = new DataBaseHelper(context, populateData);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}

		return _dbHelper;
	}

	/** Query the table through the helper's writable database */
	private void readAssets()
	{
		try
		{

			SQLiteDatabase db = getWritableDatabase();
			// The column order differs by category, but getData looks columns up by name, so order
			// does not affect the result.
			String[] columns = myApplication.isHasCategory() ?
					new String[]{"Item_Shlokas", "Item_Meaning", "Item_ID", "Item_Text"} :
					new String[]{"Item_ID", "Item_Text", "Item_Meaning", "Item_Shlokas"};
			Cursor cursor = db.query(DATABASE_TABLE_PEDIA, columns, null, null, null, null, null);
			Log.d(TAG, "read Assets: " + cursor.getCount());
			MyApplication.total_record = cursor.getCount();
			getData(cursor);
		}
		catch (Exception e)
		{
			Log.d(TAG, "read Assets Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Check whether Database file available or not
	 */
	private boolean checkDataBase()
	{
		boolean checkDB = false;
		try
		{
			File dbfile = new File(db_path);
			checkDB = dbfile.exists();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return checkDB;
	}

	/**
	 * Open External Database
	 */
	public void openDataBase() throws SQLException
	{
		try
		{
			//Open the database
			if (myDataBase == null)
			{
				myDataBase = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
			}
			Cursor rawQuery = selectItemDetails();
			getData(rawQuery);
			// Zero means getData found no rows and has already copied the asset, so readAssets
			// reads again through the helper's connection.
			if (MyApplication.total_record == 0)
				readAssets();

		}
		catch (SQLiteException e)
		{
			// On an SQLite failure the handle is dropped, the asset copy replaces the file, and
			// the rows are read again through getReadableDatabase.
			if (myDataBase != null)
			{
				myDataBase.close();
				myDataBase = null;
			}
			Log.e(TAG, "Exception openDataBase:" + e);
			e.printStackTrace();
			copyDataBase();
			myDataBase = this.getReadableDatabase();
			Cursor rawQuery = selectItemDetails();
			getData(rawQuery);
		}
		catch (Exception e)
		{


			// Any other failure falls back to reading through the helper's connection.
			readAssets();
			e.printStackTrace();
		}
	}

	/**
	 * Copy the bundled database from assets.
	 */
	private void copyDataBase()
	{
		try
		{
			// Creates the file if missing before its contents are overwritten below.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(db_path, null, null);
			db.close();

			this.getReadableDatabase().close();

			// The source is always the default asset, while the target is the file for the current
			// DB_NAME.
			InputStream myInput = myContext.getAssets().open(DB_NAME_Default);

			File dbFile = myContext.getDatabasePath(DB_NAME);
			OutputStream myOutput = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int length;

			// Copies in 1 KB chunks until read reports end of stream.
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception Copydatabase" + e);
		}
	}

	/** Database query */
	private Cursor selectItemDetails()
	{
		Cursor rawQuery = null;
		try
		{
			// Stays null if the query throws; getData then fails inside its own try and sets no
			// lists.
			rawQuery = myDataBase.rawQuery("SELECT * FROM Pediadaily", null);

		}
		catch (Exception exception)
		{
			Log.d(TAG, "exception selectItemDetails:" + exception);
		}
		return rawQuery;
	}

	private void getData(Cursor rawQuery)
	{
		try
		{
			// Set before the row check, so an empty table leaves it 0, which openDataBase tests
			// next.
			MyApplication.total_record = rawQuery.getCount();

			if (rawQuery.moveToFirst())
			{
				// Lists are replaced only when there is at least one row; with no rows the
				// previous lists stay and the asset is copied instead.
				MyApplication.item_text = new ArrayList<>();
				myApplication.item_shlokas = new ArrayList<>();
				myApplication.item_meaning = new ArrayList<>();
				do
				{
					// Columns are found by name and trimmed; a null value throws, is caught below,
					// and leaves the lists only partly filled.
					String target = rawQuery.getString(rawQuery.getColumnIndex("Item_Text")).trim();
					MyApplication.item_text.add(target);
					String meaning = rawQuery.getString(rawQuery.getColumnIndex("Item_Meaning")).trim();
					myApplication.item_meaning.add(meaning);
					String shlokas = rawQuery.getString(rawQuery.getColumnIndex("Item_Shlokas")).trim();
					myApplication.item_shlokas.add(shlokas);
				}
				while (rawQuery.moveToNext());
			}
			else
			{
				copyDataBase();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rawQuery != null)
				rawQuery.close();
		}
		// Runs after every read, including the ones made through the helper's connection, so
		// myDataBase is always null afterwards.
		if (myDataBase != null)
		{
			myDataBase.close();
			myDataBase = null;
		}
	}

	/** download db from server */
	private void downLoadDBFile(Context myContext, String path)
	{
		ApiInterface downloadService = ApiClient.getClient().create(ApiInterface.class);
		Log.d(TAG, "Start to connecting.....");
		Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync("SukhmaniSahib/quanolix_sikh.db");
		// Enqueued, so the callbacks run after loadDBFile has already returned true.
		call.enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
			{
				if (response.isSuccessful())
				{
					Log.d(TAG, "server contacted and has file");
					// Writes straight over the database file at path; the 256-byte buffer
					// writes only the b bytes that read returned. Both streams close on any failure.
					try (FileOutputStream fos = new FileOutputStream(path);
						 ResponseBody body = response.body())
					{
						byte[] fileReader = new byte[256];
						if (body != null)
						{
							InputStream is = body.byteStream();
							int b;
							while ((b = is.read(fileReader)) != -1)
							{
								fos.write(fileReader, 0, b);
							}
							fos.flush();
							isDBFileDownLoaded = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// A null body or a write error leaves the flag false, and the bundled asset
					// replaces whatever was partly written.
					if (!isDBFileDownLoaded)
						copyDataBase();

				}
				else
				{
					copyDataBase();
					Log.d(TAG, "server contact failed");
				}
				// Every outcome ends by cancelling the progress bar and asking populateData to
				// load the quotes.
				myApplication.cancelProgressBar();
				populateData.populateQuotes();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				Log.e(TAG, "error");
				copyDataBase();
				populateData.populateQuotes();
				myApplication.cancelProgressBar();
			}
		});

	}

	@Override
	public synchronized void close()
	{
		if (myDataBase != null)
		{
			myDataBase.close();
			myDataBase = null;
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{

	}

	private SQLiteDatabase getDataBase(boolean writable)
	{
		return (!writable)
				? this.getReadableDatabase()
				: this.getWritableDatabase();
	}

	/**
	 * Writes through the helper's own writable connection, not through myDataBase.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] params)
	{
		SQLiteDatabase sqLiteDatabase = getDataBase(true);
		return sqLiteDatabase.update(table, values, whereClause, params);
	}

	/**
	 * Only builds the SQL string; nothing is executed here.
	 */
	private String createTables(String tableName)
	{
		if (myApplication.isHasCategory())
		{
			return DATABASE_CREATE_with_Cat.replace("DATABASE_TABLE_NAME", tableName);
		}
		return DATABASE_CREATE.replace("DATABASE_TABLE_NAME", tableName);
	}

	/**
	 * Returns false for a null name or a null or closed database; otherwise counts the
	 * sqlite_master entries of type table with that name.
	 */
	boolean tableExists(SQLiteDatabase db, String tableName)
	{
		if (tableName == null || db == null || !db.isOpen())
		{
			return false;
		}
		Cursor cursor = db.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[]{"table", tableName}
		);
		if (!cursor.moveToFirst())
		{
			cursor.close();
			return false;
		}
		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	/**
	 * Example: a versionName of "1.2" against a stored 1.1 stores 1.2, deletes the database and
	 * returns false; a second call finds 1.2 not greater and returns true. A versionName that does
	 * not parse as a float also returns false, without deleting.
	 */
	private boolean checkAppVersion()
	{
		SharedPreferences prefs = myContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		try
		{
			PackageInfo info = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0);
			float version = Float.parseFloat(info.versionName);
			if (version > prefs.getFloat("manifest_version", 0))
			{
				if (editor != null)
				{
					editor.putFloat("manifest_version", version);
					editor.apply();
					myContext.deleteDatabase(DB_NAME);
					return false;
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "exception checkAppVersion: " + e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

}

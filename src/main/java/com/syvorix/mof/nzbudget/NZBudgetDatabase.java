/*
 * Creates and opens the SQLite file nzbudget.db, which holds the packages and documents tables
 * with column names from NZBudgetContract. Each table has an autoincrement _ID and a unique text
 * key. Inserting a row whose key is already present replaces the old row instead of failing.
 */
package com.syvorix.mof.nzbudget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.syvorix.mof.nzbudget.NZBudgetContract.Documents;
import com.syvorix.mof.nzbudget.NZBudgetContract.Packages;

public class NZBudgetDatabase extends SQLiteOpenHelper 
{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "nzbudget.db";
	
	interface Tables 
	{
		String PACKAGES = "packages";
		String DOCUMENTS = "documents";
		
		String PAGES = "pages";
		String LINKS = "links";
		String IMAGES = "images";
		String SECTIONS = "sections";
	}
	
	public NZBudgetDatabase(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// ON CONFLICT REPLACE deletes the existing row with the same package_id and inserts the
		// new one, which then gets a new _ID.
		db.execSQL("CREATE TABLE "  + Tables.PACKAGES + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Packages.PACKAGE_ID + " TEXT NOT NULL,"
                + Packages.PACKAGE_KEY + " TEXT NOT NULL,"
                + Packages.PACKAGE_FILENAME + " TEXT NOT NULL,"
                + Packages.PACKAGE_VERSION + " INTEGER DEFAULT 0,"
                + Packages.PACKAGE_YEAR + " INTEGER DEFAULT 0,"
                + "UNIQUE (" + Packages.PACKAGE_ID + ") ON CONFLICT REPLACE)");

		db.execSQL("CREATE TABLE "  + Tables.DOCUMENTS + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Documents.DOCUMENT_KEY + " TEXT NOT NULL,"
                + Documents.DOCUMENT_URL + " TEXT NOT NULL,"
                + Documents.DOCUMENT_VERSION + " INTEGER DEFAULT 0,"
                + "UNIQUE (" + Documents.DOCUMENT_KEY + ") ON CONFLICT REPLACE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// The tables are dropped and created empty, so every package is fetched again.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PACKAGES);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.DOCUMENTS);
        // onCreate runs after the drops, so both tables are rebuilt with the current columns.
        onCreate(db);
	}

}

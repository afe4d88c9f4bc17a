/*
 * Opens one SQLite database file, data.db, in the app's external files directory at schema version
 * 39, and builds or migrates its tables. getInstance hands out one shared helper. onCreate builds
 * every table in its latest shape. onUpgrade runs, in ascending order, each migration block whose
 * threshold is above the stored version, so a database at version 25 runs the blocks for 26, 27,
 * 30, 33, 34, 38 and 39. A fresh install never runs onUpgrade, so any column added by an ALTER
 * must also be present in onCreate, or new and upgraded databases will differ.
 */
package es.valrarex.posplus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import es.valrarex.posplus.utils.CommonUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared helper, created lazily by getInstance and then reused for the life of the process.
	 */
	private static DatabaseHelper instance ;	
	
	public DatabaseHelper(Context context) {
		// The absolute path makes SQLiteOpenHelper place the file outside the app's private
		// database directory; the version 39 here is what triggers onCreate or onUpgrade and must
		// equal the value returned by getVersion.
		super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/data.db", null, 39);
		 
	}
	
	/**
	 * Synchronized so that two threads calling it at once cannot build two helpers on the same
	 * file; only the first caller's context is used, and it is reduced to the application context
	 * so that no Activity is retained by the static field.
	 */
	public static synchronized DatabaseHelper getInstance(Context c){
		if(instance == null)
			instance  =new DatabaseHelper(c.getApplicationContext());
		return instance;
	}
	
	
	/**
	 * Called by SQLiteOpenHelper only when the database has no version yet, and it must create
	 * each table in the exact shape the migrations below produce.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table customer (" +
				"_id integer primary key autoincrement," +
				"nombre text," +
				"dni text," +
				"direccion text," +
				"cpostal text," +
				"poblacion text," +
				"provincia text," +
				"telefono text," + 
				"email text," +
				"descuento integer," + 
				"habilitado integer," + 
				"observaciones text," + 
				"regdate text," + 
				"country text," + 
				"idvattype integer," +
				"hssurcharge integer" +				
				");");
		db.execSQL("create table business (" +
				"_id integer primary key autoincrement," +
				"telfs text," +
				"emails text," +
				"web text," +
				"comments text," + 
				"bname text," +
				"vatype integer," +
				"vatin text," +
				"address text," +
				"cpostal text," +
				"city text," +
				"state text," +
				"enabled integer" +
				");");
		db.execSQL("create table typevat (" +
				"_id integer primary key autoincrement," +
				"name text" +
				");");			
		db.execSQL("create table city (" +
				"_id integer primary key autoincrement," +
				"name text" +
				");");
		db.execSQL("create table state (" +
				"_id integer primary key autoincrement," +
				"name text" +
				");");
		db.execSQL("create table tax (" +
				"_id integer primary key autoincrement," +
				"description text," +
				"value real," +
				"isdefault integer," + 
				"valuecharge real" + 
				");");		
		db.execSQL("create table category (" +
				"_id integer primary key autoincrement," +
				"parent integer," +
				"description text" + 
				");");	
		db.execSQL("create table imgfile (" +
				"_id integer primary key autoincrement," +
				"desc text," +
				"name text," + 
				"ext text" + 
				");");	
		// Under SQLite's affinity rules the declared type "string" gives dateexpires and
		// dateregister numeric affinity rather than text, so any value that looks like a number is
		// stored as a number.
		db.execSQL("create table item (" +
				"_id integer primary key autoincrement," +
				"idcat integer," +
				"idtax integer," +
				"barcode text," +
				"buyprice real," +
				"saleprice real," + 
				"isdicscountable integer," +
				"stock integer," + 
				"bdescription text," +
				"comments text," + 
				"dateexpires string," +
				"dateregister string," +
				"isexpirable integer," +
				"idprovider integer," +
				"codprovider text," +
				"files text," +				
				"ddescription text," +
				"dateupdate text," + 
				"enabled integer," +
				"idtaxbuy integer " +
				");");	
		// Column names and their order here match CouponsDao.columns, which its backup, load and
		// lookup code read by name and by array position.
		db.execSQL("create table coupons (" + 
				"_id integer primary key autoincrement," + 
				"description text," +
				"value real," + 
				"startdate text," + 
				"enddate text," + 
				"quantity integer," + 
				"indeterminate integer," + 
				"vthres real," +
				"printeds integer," +
				"begindate text," + 
				"printstartdate text," + 
				"printable integer," + 
				"enabled integer," +
				"countusages integer" +
				");" );
		db.execSQL("create table reptype (" +
				"_id integer primary key autoincrement," +
				"name text," +
				"rtcount integer," +
				"isreceipt integer," +
				"ischargemoney integer," + 
				"isstockedit integer," + 
				"isdefault integer" +
				");");
		db.execSQL("create table report (" +
				"_id integer primary key autoincrement," +
				"idtype integer," +
				"idcust integer," +
				"idpaymeth integer," +
				"rnum integer," +
				"rdate text," +
				"rbase real," +
				"rtax real," + 
				"rtotal real," +
				"rcomm text," + 
				"ramrec real," +
				"ramgiv real," +
				"iduser integer," +
				"firma text" + 
				");");
		db.execSQL("create table repitem (" +
				"_id integer primary key autoincrement," +
				"idrep integer," +
				"ridesc text," +
				"riimp real," +
				"riquant real," +
				"ridisc integer," +
				"ritax real," +
				"riiditm integer" + 
				");");				
		db.execSQL("create table paymeth (" +
				"_id integer primary key autoincrement," +
				"pmdesc text," +
				"pmcomm text," +
				"pmisdef integer" +
				");");
		db.execSQL("create table user (" +
				"_id integer primary key autoincrement," +
				"usrfname text," +
				"usrshname text," +
				"usremail text," +
				"usrpassw text," + 
				"usrpriv text," +
				"usridfile integer" + 
				");");
		db.execSQL("create table cashbox (" +
				"_id integer primary key autoincrement," +
				"cboxidrepini integer," +
				"cboxidrepfin integer," +
				"cboxamini real," +
				"cboxdtini text," + 
				"cboxdtfin text," +
				"cboxamfin real," +
				"cboxuserini integer," + 
				"cboxuserfin integer" + 
				");");
		db.execSQL("create table cboxmoney (" +
				"_id integer primary key autoincrement," +
				"cbmidbox integer," +
				"cbmidpaym integer," +
				"cbmamount real" + 
				");");
		db.execSQL("create table entprise (" + 
				"_id integer primary key autoincrement," +
				"entname text," +
				"entidvatin integer," +
				"entvatin text," + 
				"entaddress text," + 
				"entcity text," +
				"entstate text," +
				"entcountry text," + 
				"entpcode text," +
				"entphone text," +
				"entemail text," + 
				"entweb text," + 
				"entidfile integer," + 
				"enttradereg text" + 
				");" ) ;
		db.execSQL("create table country (" + 
				"_id integer primary key autoincrement," + 
				"name text" + 
				");");
		db.execSQL("create table incidence (" + 
				"_id integer primary key autoincrement," +
				"idcashbox integer," + 
				"idreport integer," +
				"iduser integer," +
				"dtregister text," + 
				"detail text," +
				"sum real " + 
				");");
		// Rows here are read back per report by ReportMoneyDao.loadByReport through idrep.
		db.execSQL("create table reportmoney (" + 
				"_id integer primary key autoincrement," +
				"idrep integer," + 
				"idpaym integer," +
				"amount real" + 
				");");		
		db.execSQL("create table providerinvoice (" + 
				"_id integer primary key autoincrement," +
				"idprovider integer," + 
				"pinvref text," +
				"pinvdate text," +
				"regdate text," +
				"expdate text," +
				"vbase real," +
				"vimpuesto real," +
				"vretencion real," +
				"vtotal real," +
				"vpagado real" + 
				");");
		db.execSQL("create table providerinvoiceitem (" + 
				"_id integer primary key autoincrement," +
				"idrep integer," + 
				"ridesc real," +
				"riimp real," +
				"riquant real," +
				"ridisc real," +
				"bdescription text " + 
				");");
		db.execSQL("create table providerinvoicepaid (" + 
				"_id integer primary key autoincrement," +
				"id_provider_invoice integer," + 
				"date_reg text," +
				"vpaid real" +				 
				");");
		db.execSQL("create table reminder (" + 
			"_id integer primary key autoincrement," +
			"remcustid integer," + 
			"remloc text," +
			"remdtreg text," +
			"remdtupd text," +
			"remdttar text," +
			"remperiod integer," + 
			"remreason text," + 
			"remdisabled integer" + 
			");");
		
		
		
	}

	/**
	 * Each block tests only oldVersion, so the blocks are cumulative and must stay in ascending
	 * order; the create statements repeat the onCreate definitions for databases that predate
	 * those tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if(oldVersion<21){
			// DEFAULT 1 assigns every existing cash box row to user id 1 for both the opening and
			// the closing user.
			db.execSQL("ALTER TABLE cashbox ADD COLUMN cboxuserini integer DEFAULT 1;");
			db.execSQL("ALTER TABLE cashbox ADD COLUMN cboxuserfin integer DEFAULT 1;");
		} 
		if(oldVersion<24){
			db.execSQL("create table incidence (" + 
					"_id integer primary key autoincrement," +
					"idcashbox integer," + 
					"idreport integer," +
					"iduser integer," +
					"dtregister text," + 
					"detail text," +
					"sum real " + 
					");");
		} 
		if(oldVersion<25){
			db.execSQL("create table reportmoney (" + 
					"_id integer primary key autoincrement," +
					"idrep integer," + 
					"idpaym integer," +
					"amount real" + 
					");");
		}
		if(oldVersion<26){
			// Existing coupons get printable and enabled set to 0, so after this upgrade
			// CouponsDao.findPrintable and findByCode match none of them until they are edited,
			// because both require enabled = '1'.
			db.execSQL("ALTER TABLE coupons ADD COLUMN vthres real DEFAULT 0.00;");
			db.execSQL("ALTER TABLE coupons ADD COLUMN printeds integer DEFAULT 0;");
			db.execSQL("ALTER TABLE coupons ADD COLUMN begindate text;");
			db.execSQL("ALTER TABLE coupons ADD COLUMN printstartdate text;");
			db.execSQL("ALTER TABLE coupons ADD COLUMN printable integer DEFAULT 0;");
			db.execSQL("ALTER TABLE coupons ADD COLUMN enabled integer DEFAULT 0;");			
		}
		if(oldVersion<27){
			db.execSQL("ALTER TABLE coupons ADD COLUMN countusages integer DEFAULT 0;");
		}
		if(oldVersion<30){
			db.execSQL("create table providerinvoice (" + 
					"_id integer primary key autoincrement," +
					"idprovider integer," + 
					"pinvref text," +
					"pinvdate text," +
					"regdate text," +
					"expdate text," +
					"vbase real," +
					"vimpuesto real," +
					"vretencion real," +
					"vtotal real," +
					"vpagado real" + 
					");");
			db.execSQL("create table providerinvoiceitem (" + 
					"_id integer primary key autoincrement," +
					"idrep integer," + 
					"ridesc real," +
					"riimp real," +
					"riquant real," +
					"ridisc real," +
					"bdescription text " + 
					");");
			db.execSQL("create table providerinvoicepaid (" + 
					"_id integer primary key autoincrement," +
					"id_provider_invoice integer," + 
					"date_reg text," +
					"vpaid real" +				 
					");");
		}
		if(oldVersion<33){
			db.execSQL("create table reminder (" + 
					"_id integer primary key autoincrement," +
					"remcustid integer," + 
					"remloc text," +
					"remdtreg text," +
					"remdtupd text," +
					"remdttar text," +
					"remperiod integer," + 
					"remreason text," + 
					"remdisabled integer" + 
					");");
		}
		if(oldVersion<34){
			db.execSQL("ALTER TABLE tax ADD COLUMN valuecharge real DEFAULT 0.0;");
			db.execSQL("ALTER TABLE customer ADD COLUMN hssurcharge integer DEFAULT 0;");			
		}
		if(oldVersion<38){			
			db.execSQL("ALTER TABLE item ADD COLUMN idtaxbuy integer DEFAULT 0;");		
		}
		// Unlike the earlier blocks, this one logs both versions before migrating.
		if(oldVersion < 39){
			CommonUtils.logDebug("OV: "+oldVersion);
			CommonUtils.logDebug("NV: "+newVersion);
			// Any exception from this ALTER, such as SQLite rejecting a column name that already
			// exists, is printed and swallowed, so the upgrade still finishes and the stored
			// version becomes 39.
			try {				
				db.execSQL("ALTER TABLE report ADD COLUMN firma text DEFAULT '';");
			} catch (Exception e) {
				e.printStackTrace();
			}														
		}
		
	}
	
	/**
	 * Returns a literal rather than reading the database, so it must be changed together with the
	 * version passed to the constructor.
	 */
	public int getVersion(){
		return 39;
	}

}

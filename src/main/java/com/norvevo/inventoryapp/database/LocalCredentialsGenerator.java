/*
 * Builds the Credentials used to reach the database, either from fixed per-company settings or
 * from values kept in the default SharedPreferences, and fills those preferences from incoming
 * https app links. getCredentialByCompany hands the "GENERIC" key to getGenericCredentials, so the
 * values handleDeepLink saves are the ones that path later reads. Both sides use the same
 * preference keys: username, password, hostname, port and database.
 */
package com.norvevo.inventoryapp.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.norvevo.inventoryapp.connection.Credentials;
import com.norvevo.inventoryapp.helpers.Functions;

public class LocalCredentialsGenerator {

	/**
	 * The company key must not be null, because a switch on a null String throws
	 * NullPointerException. A key that matches no case falls through and returns Credentials built
	 * from empty strings, with an empty database path.
	 */
	public static Credentials getCredentialByCompany (String company, Context context)
	{
		String username = "";
		String password = "";
		String hostname = "";
		String port = "";
		String path = "";
		String database = "";

		switch (company)
		{
			case "CLIENTE_A_LOCAL":
				username = "sysdba";
				password = "<DB_PASSWORD>";
				hostname = "10.0.0.2";
				port = "3050";
				path = "C:\\Inventario\\Data\\";
				database = "CONSORCIO.FDB";
				break;
			case "CLIENTE_A":
				username = "sysdba";
				password = "<DB_PASSWORD>";
				hostname = "10.0.0.112";
				port = "3050";
				path = "/home/soporte/Database/";
				database = "CLIENTE_A.FDB";
				break;
			case "GENERIC":
				return getGenericCredentials(context);
		}

		// The fixed cases join directory and file name, for example "/home/soporte/Database/" plus
		// "CLIENTE_A.FDB". Each directory must therefore already end with its separator.
		return new Credentials(username, password, hostname, port, path + database, 2);
	}

	public static Credentials getGenericCredentials(Context context){
		SharedPreferences credentials = PreferenceManager.getDefaultSharedPreferences(context);
		String username = credentials.getString("username", "");
		String password = credentials.getString("password", "");
		String hostname = credentials.getString("hostname", "");
		String port = credentials.getString("port", "");
		String database = credentials.getString("database", "");

		// Unlike the fixed cases, the stored database value is passed whole, so it must already
		// hold the full path. Any key never saved comes back as an empty string.
		return new Credentials(username, password, hostname, port, database, 2);
	}

	// Stores connection settings passed as query parameters of an app link
	public static void handleDeepLink(Context context, Intent intent){
		Uri data = intent.getData();

		if(data == null)
			return;

		if("https".equals(data.getScheme()) && "inventoryapp.example".equals(data.getHost())){

			SharedPreferences credentials = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = credentials.edit();

			// The saved user and password are not handed on to another server: a link that names
			// a new host brings its own, or the app has none for it
			String host = data.getQueryParameter("hostname");
			// The comparison reads the value saved before this edit, so a link that repeats the
			// current host keeps the saved user and password.
			if(host != null && !host.equals(credentials.getString("hostname", ""))){
				edit.remove("username");
				edit.remove("password");
			}

			// An editor applies its removals before its puts when it commits. So a link with a new
			// host plus un and ps ends with those new values stored rather than removed.
			String un = data.getQueryParameter("un");
			if(un != null)
				edit.putString("username", Functions.decripta(un).toLowerCase());

			String ps = data.getQueryParameter("ps");
			if(ps != null)
				edit.putString("password", Functions.decripta(ps).toLowerCase());

			String hostname = data.getQueryParameter("hostname");
			if(hostname != null)
				edit.putString("hostname", hostname);

			String port = data.getQueryParameter("port");
			if(port != null)
				edit.putString("port", port);

			String database = data.getQueryParameter("database");
			if(database != null)
				edit.putString("database", database);


			// Keys absent from the link keep their previous values. apply writes to disk
			// asynchronously.
			edit.apply();
		}
	}
}

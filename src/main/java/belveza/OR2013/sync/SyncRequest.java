/*
 * Builds one HTTP request to the sync server, maps the JSON reply's status to a numeric code and
 * holds the reply's payload until it is consumed. Callers run download first; parsePayload then
 * imports the payload rows into the database and saves dataset versions, or takePayload hands the
 * payload over unprocessed. takePayload and parsePayload, except for ENTRY, both clear it, so one
 * download feeds one of them. The request type may change from UPDATE to INITIAL during download.
 */
package belveza.OR2013.sync;

import android.content.Context;
import android.content.SharedPreferences;

import ds.framework.v3.AppState;
import ds.framework.v3.database.JsonImporter;
import ds.framework.v3.io.ConnectionChecker;
import ds.framework.v3.util.DateHelper;
import ds.framework.v3.util.HttpRequest;
import ds.framework.v3.util.Logger;

import java.io.IOException;
import java.util.Iterator;

import belveza.OR2013.data.DatasetVersion;
import belveza.OR2013.schema.DatabaseHelper;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncRequest {
	
	/**
	 * Indexed by the type constants below, so the order must match them; the entry is sent as the
	 * type parameter.
	 */
	private static final String[] TYPES = {
		"initial",
		"update",
		"sequence",
		"entry",
		"groupinfo",
		"password_check"
	};

	public static final int INITIAL = 0;
	public static final int UPDATE = 1;
	public static final int SEQUENCE = 2;
	public static final int ENTRY = 3;
	public static final int GROUP_INFO = 4;
	public static final int PASSWORD = 5;
	
	private String url;
	private int appId;
	/**
	 * Not final: download switches UPDATE to INITIAL when no previous update timestamp exists.
	 */
	private int type;
	private final String data;
	private final Integer id;

	/**
	 * Set by download from the reply, cleared by parsePayload or takePayload.
	 */
	private JSONObject payload;
	
	/**
	 * Create a request for all data (initial and update only)
	 */
	public SyncRequest(String url, int appId) {
		this(url, appId, UPDATE, null, null);
	}
	
	/**
	 * Create a request of the given type
	 */
	public SyncRequest(String url, int appId, int type) {
		this(url, appId, type, null, null);
	}
	
	/**
	 * Create a request for a set of data or a single entry
	 */
	public SyncRequest(String url, int appId, int type, String data, Integer id) {
		this.url = url;
		this.appId = appId;
		this.type = type;
		this.data = data;
		this.id = id;
	}
	
	/**
	 * Returns the payload timestamp after a successful import, 0 for ENTRY, -1 for an outdated
	 * sequence and -2 when the payload is missing or any step throws.
	 */
	public synchronized int parsePayload(Context context) {
		Logger.debug("ME - comm", "parsing - type: " + TYPES[type]);
		// ENTRY payloads are not imported here and stay in place for takePayload.
		if (type == ENTRY) {
			return 0;
		}
		
		int timestamp;
		try {
			if (payload == null) return -2;
			timestamp = payload.getInt("timestamp");

			if (type == SEQUENCE) {
				AppState.getInstance(context);
				// A sequence older than the last recorded update is rejected, and the outer
				// finally still discards its payload.
				if (timestamp < AppState.getInt("last-update", 0)) {
					return -1;
				}
			}
			
			JSONObject insert = null;
			try {
				// A missing insert object only means no rows; delete and entryCount have no such
				// fallback, so their absence makes the import fail with -2.
				insert = payload.getJSONObject("insert");
			} catch (JSONException e) {
				// no rows to insert
			}
			
			DatabaseHelper database = new DatabaseHelper();
			database.open(context);
			try {
				JsonImporter importer = new JsonImporter(database);
				importer.setConverter(new PayloadResolver(new DateHelper()));
				
				if (insert != null) {
					importer.loadRows(insert);
				}
				
				if (type == UPDATE) {
					importer.loadIds(payload.getJSONObject("delete"));
				}
				
				if (type == INITIAL || type == UPDATE || type == GROUP_INFO) {
					JSONObject entryCount = payload.getJSONObject("entryCount");
					Iterator<?> it = entryCount.keys(); 
					while (it.hasNext()) { 
						String key = it.next().toString();
						DatasetVersion.forName(key).saveVersion(context, entryCount.getInt(key));
					}
				} else if (type == SEQUENCE) {
					int count = 0;
					if (insert != null) {
						// Counts the rows of the first table the importer reports after loadRows,
						// so 25 inserted rows save version 25 under the data name.
						JSONArray items = insert.getJSONArray(importer.getTableNames()[0]);
						count = items.length();
					}
					DatasetVersion.forName(data).saveVersion(context, count);
				}
				
				boolean cacheKeys = (type == SEQUENCE || type == GROUP_INFO);
				importer.apply(cacheKeys);
			} catch (Throwable e) {
				Logger.log(e);
				return -2;
			} finally {
				// Closed on every path, including the -2 return from the inner catch.
				database.close();
			}
			
		} catch (Throwable t) {
			t.printStackTrace();
			return -2;
		} finally {
			// Runs on every path past the ENTRY check, so a payload can be imported only once.
			payload = null;
		}
		return timestamp;
	}
	
	/**
	 * @return 0 on success, 1 for a new dataset, 2 for an empty or deleted set, -2 for a failed or malformed
	 * response, -3 without connection or data, -5 if an app update is required, -6 for a bad password
	 */
	public int download(Context context, int lastUpdateTimestamp) {
		// Connectivity is checked first, so an offline call returns -3 without building a request.
		if (!ConnectionChecker.isConnected(context)) {
			return -3;
		}
		AppState settings = AppState.getInstance(context);
		if (context == null || settings == null) {
			return -2;
		} else {
		    HttpRequest request = new HttpRequest();
		    request.setUrl(url);
			int rcode = 1;
			request.clear();

			// -1 means no earlier update; the type change is permanent, so getType reports INITIAL
			// afterwards.
			if (type == UPDATE && lastUpdateTimestamp == -1) {
				type = INITIAL;
			}

			// Parameters per type: timestamp for UPDATE and SEQUENCE, data for SEQUENCE and ENTRY,
			// id and the stored password for ENTRY, and the password alone for PASSWORD.
			if (type == UPDATE || type == SEQUENCE) {
				request.addParam("timestamp", lastUpdateTimestamp);
			}
			if (type == SEQUENCE || type == ENTRY) {
				request.addParam("data", data);
			}
			if (type == ENTRY) {
				request.addParam("id", id);
				request.addParam("pwd", AppState.getString(context, "password", ""));
			}
			if (type == PASSWORD) {
				request.addParam("pwd", AppState.getString(context, "password", ""));
			}
			boolean firstStart = AppState.getBoolean(context, "first-start", true);
			if ((type == INITIAL || type == GROUP_INFO) && firstStart) {
				request.addParam("firststart", 1);
			}
			request.addParam("type", TYPES[type]);
			// The language index is sent one-based, so a stored language "0" becomes lang=1.
			request.addParam("lang", Integer.parseInt(settings.getLanguage()) + 1);
			request.addParam("appid", appId);

			Logger.debug("ME - comm", "starting download - type: " + TYPES[type] + "  language: " + settings.getLanguage());
			try {
	            request.send();
	            String src = request.readResponse(true);
	            
	            Logger.debug("ME - comm", "got response - type: " + TYPES[type]);
	            JSONObject responseData;
	            try {
	            	responseData = new JSONObject(src);
	            } catch (JSONException e) {
	            	// A non-JSON reply becomes a ClientProtocolException so that it is reported as
	            	// -2, not as an I/O failure.
	            	throw new ClientProtocolException();
	            }

	            Logger.debug("ME - comm", "response in json form complete - type: " + TYPES[type]);
	            
	            try {
	            	// status
	            	String status = responseData.getString("status");
	            	// Cleared only once a parsed reply has a status field, whatever its value, so
	            	// a failed first download sends firststart again.
	            	if (firstStart) {
	            		SharedPreferences.Editor editor = AppState.edit(context);
						editor.putBoolean("first-start", false);
						editor.commit();
	            	}

	            	// Kept whatever the status, since a bad_password reply also carries one. A reply
	            	// without a payload leaves payload unchanged; parsePayload then returns -2 if it
	            	// is null.
	            	if (responseData.has("payload")) {
	            		payload = responseData.getJSONObject("payload");
	            	}

	            	// For example "deleted" gives 2, and any status string not listed here gives
	            	// -2.
	            	if (status.equals("ok")) {
	            		rcode = 0;
	            	} else if ("newdataset".equals(status)) {
	            		rcode = 1;
	            	} else if ("empty".equals(status) || "deleted".equals(status)) {
	            		rcode = 2;
	            	} else if ("app_update".equals(status)) {
	            		rcode = -5;
	            	} else if ("bad_password".equals(status)) {
	            		rcode = -6;
					} else {
	            		rcode = -2;
	            	}
					
				} catch (Exception e) {
	                throw e;
	            }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return -2;
			} catch (JSONException e) {
				e.printStackTrace();
				return -2;
			} catch (IOException e) {
	            // Other I/O failures are treated like a missing connection.
	            return -3;
			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			}
			return rcode;
		}
	}
	
	/**
	 * Clears the field, so a later parsePayload returns -2 and a second call returns null.
	 */
	public JSONObject takePayload() {
		JSONObject payload = this.payload;
		this.payload = null;
		return payload;
	}

	/**
	 * @return The {@link #INITIAL}, {@link #UPDATE}, {@link #SEQUENCE}, {@link #ENTRY}, {@link #GROUP_INFO} or {@link #PASSWORD} code
	 */
	public int getType() {
		return type;
	}

}

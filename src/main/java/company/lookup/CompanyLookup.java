/*
 * Looks up companies by a free-text query through the session's document store and keeps the
 * results in an in-memory cache for an hour. lookupCompany checks the cache first. On a miss it
 * sends a JSON request carrying the client id and the query, then parses the JSON reply into
 * CompanyRecord objects wrapped in a LookupResult. On success it stores the result under the query
 * and each record under its registry number. getCached and putCached share the static map and lock
 * on it, and CacheEntry decides expiry. Any parse failure collapses to LookupResult.EMPTY, which
 * is returned uncached, so the next call asks the service again.
 */
package company.lookup;

import app.license.AppState;
import app.util.AppUtils;
import org.json.JSONObject;
import org.json.JSONArray;
import enter.AppStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CompanyLookup {
	
	/**
	 * One hour: 60 * 60 * 1000 = 3,600,000 ms, the same span CacheEntry adds to its creation time.
	 */
	private static final long CACHE_TTL_MS = 60 * 60 * 1000;
	/**
	 * Maps a query string or a registry number to its CacheEntry. HashMap accepts a null key, and
	 * records without a registry number are stored under it. Every access locks on this map.
	 */
	private static final Map cache = new HashMap();
	
	public static LookupResult lookupCompany(String query) {
		// A fresh hit returns the stored LookupResult instance itself, so no request is sent and
		// callers share the same record objects.
		LookupResult cached = getCached(query);
		if (cached != null) {
			return cached;
		}
		String userId = AppState.getServerSettings().getClientId();
		JSONObject request = new JSONObject();
		request.put("userId", userId);
		request.put("query", query);
		// The request body is the JSON object with userId and query; the reply is expected to be a
		// JSON object string.
		String response = AppStart.getSession().getDocumentStore().sendRequest(request.toString());
		LookupResult parseResponse;
		try
		{
			String res = response;
			// Null, empty, or any text not starting with '{' (for example a bare array) yields
			// EMPTY without parsing.
			if(AppUtils.isNullOrEmpty(response) || !res.startsWith("{")) {
				return LookupResult.EMPTY;
			}
			JSONObject responseField = new JSONObject(response);
			// Only the presence of a numeric status is checked, not its value: {"status":0}
			// passes, while a missing or string status is treated as an error reply.
			boolean status = responseField.has("status") && responseField.opt("status") instanceof Number;
			if (!status) {
				// optInt falls back to 0, so absent codes print as 0, and an absent message prints
				// as null.
				String errorMessage = responseField.optString("error", null);
				Integer errorCode = responseField.optInt("errorCode", 0);
				Integer statusCode = responseField.optInt("statusCode", 0);
				System.err.printf("Companymanager | parseResponse: errorCode=%d statusCode=%d error=%s%n", errorCode, statusCode, errorMessage);
				return LookupResult.EMPTY;
			}
			JSONObject thisResponse = responseField.optJSONObject("response", new JSONObject());
			// optJSONArray returns null when results is absent or not an array; the length call
			// then throws, and the catch returns EMPTY.
			JSONArray rows = thisResponse.optJSONArray("results");
			List records = new ArrayList();
			int rowCount = rows.length();
			for (int i = 0; i < rowCount; i++) {
				JSONObject row = rows.getJSONObject(i);
				CompanyRecord record = new CompanyRecord();

				// Fields read with getString must be present as strings, or a JSONException aborts
				// the whole response; fields read with optString and a null default stay null when
				// missing.
				record.setId(row.getString("id"));
				record.setFullName(row.getString("fullName"));
				record.setShortName(row.getString("shortName"));
				record.setRegistryNumber(row.optString("registryNumber", null));
				record.setEuid(row.optString("euid", null));
				record.setNoeuid(row.optString("noeuid", null));
				record.setVatNumber(row.getString("vatNumber"));
				record.setFullAddress(row.getString("fullAddress"));

				record.setCountryCode(row.optString("countryCode", null));
				record.setPostalCode(row.optString("postalCode", null));
				record.setCity(row.optString("city", null));
				record.setAddress(row.optString("address", null));
				record.setDistrict(row.optString("district", null));
				record.setAddressName(row.optString("addressName", null));
				record.setAddressType(row.optString("addressType", null));
				record.setHouseNumber(row.optString("houseNumber", null));
				record.setBuildingNumber(row.optString("buildingNumber", null));
				record.setStairwell(row.optString("stairwell", null));
				record.setFloor(row.optString("floor", null));
				record.setDoor(row.optString("door", null));

				record.setStatus(row.getString("status"));
				records.add(record);
			}
			JSONObject meta = thisResponse.optJSONObject("meta", new JSONObject());
			int totalPages = meta.optInt("totalPages", 1);
			// Only totalPages is consulted, with a default of 1: a meta of {"totalPages":3} marks
			// more pages, while a missing meta marks none.
			boolean morePages = totalPages > 1;
			parseResponse = new LookupResult(true, morePages, records);
		}
		catch(Exception e)
		{
			// Any exception during parsing, including a missing required field in a single row,
			// discards all rows parsed so far.
			AppUtils.logException(e);
			parseResponse = LookupResult.EMPTY;
		}
		LookupResult result = parseResponse;
		// Only found results are cached. A found result with zero rows is cached too and keeps
		// answering that query for an hour.
		if (result != null && result.isFound()) {
			putCached(query, result);
			// also cache each record under its registry number
			Iterator it = result.getRecords().iterator();
			while (it.hasNext()) {
				CompanyRecord record = (CompanyRecord) it.next();
				// Each single-record entry has morePages false and overwrites any entry under the
				// same key, including an earlier query string equal to that registry number. When
				// several records share a number, only the last one is kept.
				putCached(record.getRegistryNumber(), new LookupResult(true, false, Collections.singletonList(record)));
			}
		}
		return result;
	}
	
	/**
	 * Standalone form of the parsing done inside lookupCompany, except that exceptions propagate
	 * to the caller instead of becoming EMPTY.
	 */
	private static LookupResult parseResponse(String response) {
		String res = response;
		if(AppUtils.isNullOrEmpty(response) || !res.startsWith("{")) {
			return LookupResult.EMPTY;
		}
		JSONObject responseField = new JSONObject(response);
		boolean status = responseField.has("status") && responseField.opt("status") instanceof Number;
		if (!status) {
			String errorMessage = responseField.optString("error", null);
			Integer errorCode = responseField.optInt("errorCode", 0);
			Integer statusCode = responseField.optInt("statusCode", 0);
			System.err.printf("Companymanager | parseResponse: errorCode=%d statusCode=%d error=%s%n", errorCode, statusCode, errorMessage);
			return LookupResult.EMPTY;
		}
		JSONObject thisResponse = responseField.optJSONObject("response", new JSONObject());
		JSONArray rows = thisResponse.optJSONArray("results");
		List records = new ArrayList();
		int rowCount = rows.length();
		for (int i = 0; i < rowCount; i++) {
			JSONObject row = rows.getJSONObject(i);
			CompanyRecord record = new CompanyRecord();

			record.setId(row.getString("id"));
			record.setFullName(row.getString("fullName"));
			record.setShortName(row.getString("shortName"));
			record.setRegistryNumber(row.optString("registryNumber", null));
			record.setEuid(row.optString("euid", null));
			record.setNoeuid(row.optString("noeuid", null));
			record.setVatNumber(row.getString("vatNumber"));
			record.setFullAddress(row.getString("fullAddress"));

			record.setCountryCode(row.optString("countryCode", null));
			record.setPostalCode(row.optString("postalCode", null));
			record.setCity(row.optString("city", null));
			record.setAddress(row.optString("address", null));
			record.setDistrict(row.optString("district", null));
			record.setAddressName(row.optString("addressName", null));
			record.setAddressType(row.optString("addressType", null));
			record.setHouseNumber(row.optString("houseNumber", null));
			record.setBuildingNumber(row.optString("buildingNumber", null));
			record.setStairwell(row.optString("stairwell", null));
			record.setFloor(row.optString("floor", null));
			record.setDoor(row.optString("door", null));

			record.setStatus(row.getString("status"));
			records.add(record);
		}
		JSONObject meta = thisResponse.optJSONObject("meta", new JSONObject());
		int totalPages = meta.optInt("totalPages", 1);
		boolean morePages = totalPages > 1;
		return new LookupResult(true, morePages, records);
	}
	
	/**
	 * Returns null on a miss or an expired entry. Expired entries are removed only here, when they
	 * are read, so stale entries that are never read stay in the map.
	 */
	private static LookupResult getCached(String query) {
		synchronized (cache) {
			CacheEntry entry = (CacheEntry) cache.get(query);
			if (entry != null) {
				if (entry.isFresh()) {
					return entry.getResult();
				}
				cache.remove(query);
			}
			return null;
		}
	}
	
	/**
	 * Replacing an entry restarts its hour, since CacheEntry stamps its expiry at construction.
	 * getCached and putCached take the lock separately, so two threads that miss the same query
	 * can both send requests, and the later put wins.
	 */
	private static void putCached(String query, LookupResult result) {
		synchronized (cache) {
			cache.put(query, new CacheEntry(result));
		}
	}
	
	/**
	 * Performs the same single-record caching as the loop in lookupCompany, keyed by the record's
	 * registry number.
	 */
	private static void cacheRecord(CompanyRecord record) {
		String key = record.getRegistryNumber();
		LookupResult result = new LookupResult(true, false, Collections.singletonList(record));
		putCached(key, result);
	}
}

package app.strava;

import app.cache.store.DataStoreWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import http.HttpRequestClient;
import http.HttpResult;
import http.MultipartRequest;

public abstract class StravaClient
{
   public abstract void onMessage(String msg);
   public abstract void onTokensChanged(String accessToken, String refreshToken, long expiresAt);

   private static final String CLIENT_ID     = "YOUR_CLIENT_ID";
   private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
   private static final String BASE_URL      = "https://www.strava.com/";
   private static final int responseBufferSize = 1024;

   String lastError;
   String response;
   File outputDir;
   int   rideCount;
   int   totalDistance;
   int   totalElevation;

   // current tokens...
   String accessToken;
   String refreshToken;
   long expiresAt;

   public StravaClient()
   {
      // initial state...
      lastError = "";
      response = null;
      outputDir = null;
      rideCount     = 0;
      totalDistance = 0;
      totalElevation = 0;
      accessToken  = "";
      refreshToken = "";
      expiresAt = 0;
   }

   public void log(String msg) {}

   public final void setAccessToken(String tok) { accessToken = tok; }
   public final void setRefreshToken(String tok) { refreshToken = tok; }
   public final void setExpiresAt(long val) { expiresAt = val; }
   public final void setTmpDir(File dir) { outputDir = dir; }

   public final void reset()
   {
      accessToken = "";
      refreshToken = "";
      expiresAt = 0;
   }

   /**
    * Inspects the last response, which is in JSON format.
    * Finds the value of the given field.
    */
   private String extractField(
         String field,
         int pos)
   {
      // NOTE: this assumes that there are no spaces around ':'

      // check if response exists...
      if (response == null)
         return null;

      // find field...
      int ix = response.indexOf ("\"" + field + "\":", pos);
      if (ix == -1)
         return null; // field not found

      // get start of value to skip field name
      ix += (field.length() + 3);

      // check if value is surrounded by quotes...
      boolean quoted = false;
      if (response.charAt(ix) == '\"')
      {
         ix++; // skip quote
         quoted = true;
      }

      // a quoted value ends at its closing quote (it may contain commas)
      if (quoted)
      {
         int iq = response.indexOf ("\"", ix);
         while ((iq > 0) && (response.charAt(iq-1) == '\\'))
            iq = response.indexOf ("\"", iq+1);
         return response.substring (ix, (iq == -1) ? response.length() : iq);
      }

      // find end of value...
      int ix2 = response.indexOf (",", ix);
      if (ix2 == -1) // no comma, must be last field
         ix2 = response.length(); // find end of stream
      else
      {
         // check for trailing '}'...
         if (response.charAt(ix2-1) == '}')
            ix2--; // skip it
         // check for trailing '"'..
         if (response.charAt(ix2-1) == '"')
            ix2--; // skip it
      }

      // got our value...
      return response.substring (ix, ix2);
   }

   /**
    * Returns the last error message.
    */
   public final String getError()
    { return lastError; }

   /**
    * Returns the last response or null if there is no response.
    */
   public final String getResponse()
    { return response; }

    /**
     * Returns the total ride count after loadStats() is called.
     */
    public final int getActivityCount()
    { return rideCount; }

    /**
     * Returns the total distance after loadStats() is called.
     */
    public final int getTotalDistance()
    { return totalDistance; }

    /**
     * Returns the total elevation gain after loadStats() is called.
     */
    public final int getTotalElevation()
    { return totalElevation; }

   /**
    * Unescapes a string that contains Java escapes like \\u20ac.
    * Occurrences preceded by a backslash are skipped.
    */
   static String unescapeUnicode(String instr)
   {
      if (instr == null)
         return null;
      // check if string contains escaped characters
      int istart = 0;
      int ix = instr.indexOf ("\\u");
      while ((ix > 0) && (instr.charAt(ix-1) == '\\'))
      {
         ix++; // skip over backslash
         ix = instr.indexOf ("\\u", ix);
      }
      // unescape string...
      String outStr = "";
      while (ix != -1)
      {
         outStr += instr.substring (istart, ix);
         int ix1 = ix + 2;
         int ix2 = ix1 + 4;
         String escaped = instr.substring (ix1, ix2);
         int charVal = Integer.parseInt (escaped, 16);
         outStr += (char) charVal;
         // search for next unicode char
         ix = instr.indexOf ("\\u", ix2);
         while ((ix > 0) && (instr.charAt(ix-1) == '\\'))
         {
            ix++; // skip over backslashes
            ix = instr.indexOf ("\\u", ix);
         }
         // Copying resumes after the four hex digits of the escape just decoded.
         istart = ix2;
      }
      outStr += instr.substring (istart);
      return outStr;
   }

   /**
    * Refreshes the access token if needed (or authorizes with the given code)
    * before sending the URL request.
    */
   final void refreshAndExecute(String codeStr, String urlStr, String method)
   {
      log("");
      log("Strava: refreshAndExec");
      log("code = " + (codeStr != null ? "<hidden>" : null));
      log("url = " + urlStr);
      log("method = " + method);

      // check the remaining time
      // NOTE: response from server is in seconds
      long remTime = (expiresAt - System.currentTimeMillis() / 1000);
      log("remaining: " + remTime + " sec");

      // check if further refresh necessary
      if ((codeStr == null) && (remTime > 300)) // NOTE: 5 min
      {
         log("no refresh necessary");
         if (urlStr != null)
            request (urlStr, method);
         return;
      }

      log("refreshing token");

      // create a request client
      HttpRequestClient client = new HttpRequestClient();
      client.useStravaHost();
      client.useHttpsPort();
      client.useHttps();
      client.usePost();

      // create request data url
      String reqStr;
      boolean authStatus;
      if (codeStr != null)
      {
         authStatus = true; // authorization
         reqStr = "api/v3/oauth/token?client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + "&grant_type=authorization_code&code="+codeStr;
      }
      else
      {
         authStatus = false; // refresh
         reqStr = "api/v3/oauth/token?client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + "&grant_type=refresh_token&refresh_token="+refreshToken;
      }

      // execute the request
      HttpResult result = client.execute (reqStr);
      if (result.isFailed())
      {
         log ("Strava: " + result.getError());
         response = null;
         // Only an authorization attempt clears the access token on failure; a failed refresh
         // keeps the old tokens and skips the follow-up request.
         if (authStatus)
            // must be an authorization failure
            accessToken = "";
         return;
      }
      String strResult = result.getText();

      // extract new token values...
      int nPos;

      // new access token
      nPos = strResult.indexOf("access_token");
      if (nPos != -1)
      {
         nPos = strResult.indexOf(":", nPos); // find data
         int nEnd = strResult.indexOf(",", nPos);
         if (nEnd == -1)
            nEnd = strResult.indexOf("}", nPos);
         // The substring skips the colon and opening quote (nPos+2) and drops the closing quote
         // (nEnd-1), so this expects a quoted value with no space after the colon.
         accessToken = strResult.substring (nPos+2, nEnd-1);
      }

      // new refresh token
      nPos = strResult.indexOf("refresh_token");
      if (nPos != -1)
      {
         nPos = strResult.indexOf(":", nPos); // find data
         int nEnd = strResult.indexOf(",", nPos);
         if (nEnd == -1)
            nEnd = strResult.indexOf("}", nPos);
         refreshToken = strResult.substring (nPos+2, nEnd-1);
      }

      // new expiration time
      nPos = strResult.indexOf("expires_at\":");
      if (nPos != -1)
      {
         nPos = strResult.indexOf(":", nPos); // find data
         int nEnd = strResult.indexOf(",", nPos);
         if (nEnd == -1)
            nEnd = strResult.indexOf("}", nPos);
         String str = strResult.substring (nPos+1, nEnd);
         // Integer.parseInt throws on values outside the int range or on stray spaces; the
         // exception is not caught here.
         expiresAt = Integer.parseInt (str);
      }

      // notify client of possibly changed access/refresh tokens...
      onTokensChanged (accessToken, refreshToken, expiresAt);

      // execute the url request...
      if (urlStr != null)
         request (urlStr, method);
   }

   /**
    * Sends a request to the given url using the current access token.
    */
   final void request(String urlStr, String method)
   {
      // Cleared first so that callers can treat a null response as a failed request.
      response = null;
      lastError = "";
      String authStr = "Bearer " + accessToken;

      try
      {
         // assemble... try to open connection
         URL url = new URL (urlStr);
         HttpURLConnection urlC = (HttpURLConnection) url.openConnection();

         urlC.setRequestMethod (method);
         urlC.setUseCaches (false);
         urlC.setDoInput (true);
         urlC.setRequestProperty ("Authorization", authStr);
         urlC.setRequestProperty ("Accept-Charset","UTF-8");
         
         if (method.equals("GET"))
         {
            // no extra settings for GET
         }
         
         if (method.equals("POST"))
         {
            urlC.setDoOutput (true);
            urlC.setRequestProperty ("Content-Type","application/x-www-form-urlencoded");
         }
         
         if (method.equals("DELETE"))
         {
            // DELETE reads only the status code; any status below 400 counts as success and sets a
            // fixed message as the response.
            int responseCode = urlC.getResponseCode();
            if (responseCode < 400)
               response = "Activity has been removed.";
            urlC.disconnect();
            return; // bypass result...
         }

         // Status codes of 400 and above make getInputStream throw, which lands in the catch and
         // leaves response null.
         InputStream is = urlC.getInputStream();

         byte[] bbuf = new byte[responseBufferSize]; // 1 Kbyte
         StringBuilder sbuf = new StringBuilder();
         int len;
         while ((len = is.read(bbuf)) != -1)
            sbuf.append (new String(bbuf,0,len));

         is.close();
         response  = sbuf.toString();
         if (response != null)
            response = unescapeUnicode (response);

         urlC.disconnect();
      }
      catch (Exception exc)
      {
         lastError = "Strava Request: " + exc.toString();
      }

      // lastError starts as an empty string, so this test is always true and logs even after
      // success.
      if (lastError != null)
         log("Strava Error: "+lastError);
   }

   /**
    * Writes a text file to the output directory, if one is set.
    */
   final void writeFile(
         String filename,
         String text)
   {
      if (outputDir == null)
         return; // no directory

      // get the output file
      File file = new File (outputDir, filename);

      try
      {
         FileOutputStream out = new FileOutputStream (file);
         out.write (text.getBytes());
         out.write ('\n');
         out.close();
      }
      catch (IOException exc)
      {
        // ignore write errors
      }
   }

   /**
    * Parses the stream data for a field...
    * If fdata is null, only gets the number of data points.
    */
   private static int parseStreamData(
         String response,
         String field,
         double[] fdata)
   {
      // Streams are matched by their "type" entry, then the first data array after it.
      String typeStr = "\"type\":\"" + field + "\"";

      // find start of field...
      int pos = response.indexOf (typeStr, 0);
      if (pos == -1)
         return 0;

      // find the data portion...
      pos = response.indexOf ("\"data\"", pos);
      if (pos == -1)
         return 0;

      // find the opening bracket...
      pos = response.indexOf ("[", pos);
      if (pos == -1)
         return 0;

      // find the close bracket...
      pos++; // move past open bracket
      int ix = response.indexOf ("]", pos);
      if (ix == -1)
         return 0;

      // parse one by one
      int count = 0;
      // Values are split at commas up to the first closing bracket; each value is parsed after
      // leading whitespace is skipped.
      while (pos < ix)
      {
         // skip any white space
         while (Character.isWhitespace(response.charAt(pos)))
            pos++;

         // find end of number
         int pos2 = pos;
         while ((response.charAt(pos2) != ',') &&
                (response.charAt(pos2) != ']'))
            pos2++;

         // get the value if requested
         if (fdata != null)
         {
            // extract value
            try
            {
               // fdata must be at least as long as the count of this field; a longer stream than
               // time overflows the array.
               fdata[count] = Float.parseFloat(response.substring (pos, pos2));
            }
            catch (Exception exc)
            {
               // bad number
               fdata[count] = 0;
            }
         }

         // count one more point
         count++;

         // skip the comma
         pos = pos2 + 1;
      }

      return count;
   }

    /**
     * Returns a list of strings with activity dates, distances, times,
     * elevation gains and average speeds, 100 activities per page.
     * "page" selects the page of activities.
     */
   public final ArrayList getActivities(int page)
   {
      String urlStr = BASE_URL + "api/v3/athlete/activities?page=" + page + "&per_page=100";
      refreshAndExecute (null, urlStr, "GET");

      ArrayList list = new ArrayList();
      if (response == null)
         return list;

      // loop through the activities while adding descriptions.
      int readPos = 0;
      int ix;

      // get first activity
      ix = response.indexOf ("\"name\"", readPos);
      String id = null;

      while (ix != -1)
      {
         // get id
         String val = extractField ("id", ix);
         if (val != null)
            id = val;

         // manual entry flag
         String manual = extractField("manual", ix);
         if (manual == null)
            manual = "false";

         // activity start
         String startStr = extractField("start_date_local", ix);
         if (startStr == null)
            startStr = "yyyy-mm-dd hh:mm";

         // distance in meters
         String distStr = extractField("distance", ix);
         float distKm = 0;
         if (distStr != null)
            distKm = Float.parseFloat (distStr);

         // total elevation (in meters)
         String elevStr = extractField ("total_elevation_gain", ix);
         float metersElev = 0;
         if (elevStr != null)
            metersElev = Float.parseFloat (elevStr);

         // get the average speed in km/h
         String aveStr = extractField ("average_speed", ix);
         float kph = 0;
         if (aveStr != null)
            kph = Float.parseFloat(aveStr) * 3.6f;   // NOTE: m/s to km/h

         // get the moving time
         String timeStr = extractField ("moving_time", ix);
         int ride_secs = 0;
         if (timeStr != null)
            ride_secs = Integer.parseInt (timeStr);
         // Seconds are split into hours and minutes, e.g. 3725 s gives 1 h and 125 s, so 2 min.
         int elap_hours = ride_secs / 3600; // hours
         ride_secs -= elap_hours * 3600; // remaining seconds
         int elap_mins = ride_secs / 60; // min

         // extract date and time (ignore seconds...)
         String outStr = startStr.substring(0,10) + " " + startStr.substring(11,16);
         outStr += String.format(Locale.US, " %5.1f km %2d:%02d h  %4.0f m  %4.1f km/h", distKm/1000.0f, elap_hours, elap_mins, metersElev, kph);
         outStr += " manual=" + manual + " id=" + id;

         // add to list
         list.add (outStr);

         // get next activity
         id = null;
         // Moves past the current "name" key so the next search finds the following activity.
         ix += 6; // move past current field
         ix = response.indexOf ("\"name\"", ix);
      }

      return list;
   }

   /**
    * Uploads the given activity data for processing by Strava.
    */
   public final void upload(
         String name,
         File   file,
         String fileType,
         String description)
   {
      lastError = "";
      response = null;
      String authStr = "Bearer " + accessToken;

      try
      {
         // The upload uses the current access token directly and does not refresh it first.
         MultipartRequest http = new MultipartRequest(authStr);

         // add text to post...
         http.addFormField("name", name);
         http.addFormField("data_type", fileType);
         http.addFormField("activity_type", "ride");
         http.addFormField("description", description);

         // add activity file to post...
         http.addFilePart(file);

         // get a response...
         response = http.finish();
      }
      catch (Exception exc)
      {
         lastError = exc.toString();
      }
   }

   /**
    * Downloads the given activity and writes it to the given file,
    * whose name is used in the file header.
    */
   public final void downloadActivity(
         File file,
         String id)
   {
      String urlStr;
      String txt;

      // get the activity data...
      urlStr = BASE_URL + "api/v3/activities/" + id;
      refreshAndExecute (null, urlStr, "GET");

      txt = null;

      if (response != null)
      {
         // extract the desired fields...
         txt = "";

         // activity name...
         String val = extractField("name", 0);
         if ((val != null) && !val.equals("null"))
            txt += "name=" + val + ";";

         // description...
         val = extractField("description", 0);
         if ((val != null) && !val.equals("null"))
            txt += "description=" + val + ";";

         // moving time...
         int time = 0;
         val = extractField("moving_time", 0);
         if (val != null)
         {
            time = Integer.parseInt(val);
            txt += "time="+val+";";
         }

         // elapsed time... (include breaks)
         int elap_time = 0;
         val = extractField("elapsed_time", 0);
         if (val != null)
         {
            elap_time = Integer.parseInt(val);
            txt += "elapsed_time="+val+";";
            // Breaks are elapsed minus moving time; with moving time missing they equal the whole
            // elapsed time.
            txt += "breaks="+(elap_time-time)+";";
         }

         // start time...
         val = extractField("start_date_local", 0);
         if (val != null)
         {
            String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            ParsePosition pos = new ParsePosition(0);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // The pattern has no time zone, so the literal Z is ignored and the time is read in
            // the default zone; a mismatch makes date null and getTime throw.
            java.util.Date date = sdf.parse(val, pos);
            long startSecs = date.getTime() / 1000;
            txt += "start="+startSecs+";";
            // calculate the ending time
            txt += "end="+(startSecs+(long)elap_time)+";";
         }

         // distance...
         val = extractField ("distance", 0);
         if (val != null)
            txt += "dist="+val+";";

         // elevation...
         val = extractField ("total_elevation_gain", 0);
         if (val != null)
            txt += "ascent="+val+";";

         // avg speed...
         val = extractField ("average_speed", 0);
         if (val != null)
            txt += "avgspeed="+val+";";

         // max speed...
         val = extractField ("max_speed", 0);
         if (val != null)
            txt += "maxspeed="+val+";";

         // avg heart rate...
         val = extractField("average_heartrate", 0);
         if (val != null)
            txt += "avghrate="+val+";";

         // max heart rate...
         val = extractField("max_heartrate", 0);
         if (val != null)
            txt += "maxhrate="+val+";";

         // avg power in watts...
         val = extractField("average_watts", 0);
         if (val != null)
            txt += "avgpower="+val+";";

         // max power in watts...
         val = extractField("max_watts", 0);
         if (val != null)
            txt += "maxpower="+val+";";

         // count the number of laps...

         // get the laps data...
         urlStr = BASE_URL + "api/v3/activities/" + id + "/laps";
         // This request overwrites response, so all activity fields must be read before it.
         refreshAndExecute (null, urlStr, "GET");

         int laps = 0;
         if (response != null)
         {
            int ix = response.indexOf ("lap_index");
            while (ix != -1)
            {
               laps++;
               // Moves past the match so that the same lap_index is not counted twice.
               ix += 8; // move past current field
               ix = response.indexOf ("lap_index", ix);
            }
         }

         txt += "laps=" + laps + ";";
      }

      // check if no "activity" data...
      if (txt == null)
      {
         // Without activity data only the error file is written and no track file is created.
         writeFile("strava_error.txt", "ERROR = " + lastError);
         return;
      }

      // got activity data...
      writeFile("strava_info.txt", txt);

      // preprocess the data...
      String actName = null;
      int nStart = 0;
      String gearId = null;

      // parse some stuff...
      int ix = txt.indexOf("name=");
      if (ix != -1)
      {
         int ix2 = txt.indexOf (";", ix);
         actName = txt.substring(ix+5,ix2);
         // Activity names starting with ROUVY lose their prefix and any "| " separators and get a
         // fixed gear id.
         if (actName.startsWith("ROUVY"))
         {
            // replace activity name and get gear...
            String newName = actName.replace("ROUVY - ","");
            newName = newName.replaceAll("\\| ","");
            actName = newName;
            gearId = "Rolle@Rouvy";
         }
      }
      onMessage(actName);

      // get start of activity
      ix = txt.indexOf("start=");
      if (ix != -1)
      {
         int ix2 = txt.indexOf (";", ix);
         String str = txt.substring (ix+6, ix2);
         // Start seconds must fit in an int or parseInt throws.
         nStart = Integer.parseInt (str);
      }

      // get the activity stream...
      urlStr = BASE_URL + "api/v3/activities/" + id + "/streams/" +
         "time" +
         ",latlng" +
         ",distance" +
         ",altitude" +
         ",velocity_smooth" +
         ",heartrate" +
         ",cadence" +
         ",watts" +
         ",temp" +
         "?resolution=high";
      refreshAndExecute (null, urlStr, "GET");
      if (response == null)
      {
         onMessage("downloadActivity: txt =  null");
         return;
      }

      // extract the data points...

      // NOTE: must count the time points first
      // because we have to read them in before other fields...
      int pointCount = parseStreamData(response, "time", null);

      // NOTE: the raw stream is written to a file
      writeFile("strava_stream.txt", response);

      // NOTE: can't use the other "parseStreamData" because latlng is an array
      double[] lats = new double[pointCount];
      double[] lons = new double[pointCount];
      ix = 0;
      ix = response.indexOf ("\"type\":\"latlng\"", ix); // find start
      if (ix != -1)
      {
         ix = response.indexOf ("\"data\"", ix); // find start of data
         if (ix != -1)
         {
            ix = response.indexOf ("[", ix);
            if (ix != -1)
            {
               // loop through arrays...
               ix++; // skip open bracket
               int count = 0;
               // Stops before the last character; the loop also ends when no comma follows a pair.
               int ix2 = response.length() - 1;
               while (ix < ix2)
               {
                  // read latlng array
                  while (response.charAt(ix) != '[')
                     ix++;
                  ix++; // skip open bracket

                  // find end of latitude
                  int ix3 = ix;
                  // Each pair is split at its comma into latitude and longitude; the pair count
                  // must not exceed the time count.
                  while (response.charAt(ix3) != ',')
                     ix3++;
                  lats[count] = Float.parseFloat (response.substring (ix, ix3));

                  // find end of longitude
                  ix = ix3 + 1;
                  // ix3 still points at the comma here, and the scan moves on to the closing
                  // bracket.
                  while (response.charAt(ix3) != ']')
                     ix3++;
                  lons[count] = Float.parseFloat (response.substring (ix, ix3));

                  ix = ix3 + 1;
                  count++;

                  // stop after the last pair
                  if (response.charAt(ix) != ',')
                     break;
               }
            }
         }
      }

      double[] times = new double[pointCount];
      parseStreamData(response, "time", times);

      // altitude...
      double[] dData = new double[pointCount];
      parseStreamData(response, "altitude", dData);

      // distance...
      double[] dDist = new double[pointCount];
      parseStreamData(response, "distance", dDist);

      // speed...
      double[] dSpeed = new double[pointCount];
      parseStreamData(response, "velocity_smooth", dSpeed);

      // heart rate...
      double[] dHRate = new double[pointCount];
      parseStreamData(response, "heartrate", dHRate);

      // power...
      double[] dPower = new double[pointCount];
      parseStreamData(response, "watts", dPower);

      // create and write the output file...
      {
         String xfName = file.getName();
         xfName = xfName.replace(".trk","");

         // get the header text and append num of points...
         String sensor_strings = txt;
         sensor_strings += "points=" + pointCount + ";";

         // create the DataStore writer
         DataStoreWriter writer = new DataStoreWriter(file);
         // write the file header
         writer.writeHeader(xfName, "", gearId, actName, sensor_strings);

         // write all points...
         for (int i = 0; i < pointCount; i++)
         {
             double latitude = lats[i];
             double longitude = lons[i];
             double alti = dData[i];
             double speed = dSpeed[i];
             double dist = dDist[i];
             double grade = 0.0;
             // Stream times are offsets from the start, so adding the start seconds gives absolute
             // time, converted to milliseconds when written.
             long sensor_time = (int)times[i] + nStart;
             int hrate = (int)dHRate[i];
             int power = (int)dPower[i];

             writer.writePoint(0, sensor_time * 1000, longitude, latitude, alti, 5.0, speed, dist, grade, hrate, power, 0, 0);
         }

         // write the file trailer...
         writer.writeTrailer();
      }
   }

   /**
    * Gets information on a previous upload.
    */
   public final void requestUploadStatus(String id)
   {
      String urlStr = BASE_URL + "api/v3/uploads/"+id;
      refreshAndExecute (null, urlStr, "GET");
   }

   /**
    * Deletes an activity.
    */
   public final void deleteActivity(String id)
   {
      String urlStr = BASE_URL + "api/v3/activities/" + id;
      refreshAndExecute (null, urlStr, "DELETE");
   }

   /**
    * Gets the athlete's first name, last name and e-mail
    * into the first three elements of the given array.
    */
   public final void readAthlete(String[] info)
   {
      String urlStr = BASE_URL + "api/v3/athlete";
      refreshAndExecute (null, urlStr, "GET");
      if (response != null)
      {
         info[0] = extractField("firstname", 0);
         info[1] = extractField("lastname", 0);
         info[2] = extractField("email", 0);
      }
   }

   /**
    * Gets the user's activity statistics.
    * Call getActivityCount etc. methods after successful return.
    */
   public final void loadStats()
   {
      // get the athlete id...
      String urlStr = BASE_URL + "api/v3/athlete";
      refreshAndExecute (null, urlStr, "GET");
      if (response == null)
         return;
      // The stats URL needs the athlete id, which only the athlete request returns.
      String id = extractField("id", 0);

      // get athlete stats...
      urlStr = BASE_URL + "api/v3/athletes/" + id + "/stats";
      refreshAndExecute (null, urlStr, "GET");
      if (response == null)
         return;

      // use the ride totals
      int ix = response.indexOf ("\"all_ride_totals\"");
      if (ix == -1)
         return;
      try
      {
         String val = extractField("count", ix);
         rideCount = Integer.parseInt (val);
         val = extractField ("distance", ix);
         // Strava gives distance and elevation as decimals such as 123.4.
         totalDistance = (int) Float.parseFloat (val);
         val = extractField("elevation_gain", ix);
         totalElevation = (int) Float.parseFloat (val);
      }
      catch (Exception exc)
      {
         // do nothing...
      }
   }

   /**
    * Attempts to get the access token using the authorization code.
    */
   public final void setAuthCode(String codeStr)
   {
      RefreshCodeTask task = new RefreshCodeTask(this, codeStr);
      // The token exchange runs in the background and its result arrives through onTokensChanged.
      task.startTask();
   }

   /**
    * Attempts to refresh the access token using the current refresh token.
    * Skips the refresh if the token is valid for more than five more minutes.
    * Makes the "onTokensChanged" callback to report a new access token.
    */
   public final void refreshToken()
   {
      RefreshTask task = new RefreshTask(this);
      task.startTask();
   }
}

package com.fentazo.auctions.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeFactory;

/**
 * Stands in for the auctions platform's REST server that AuctionsApiServiceAdapter talks to: an
 * HTTP server on 127.0.0.1 at the port and path of the rest_server_url setting, serving the requests
 * the adapter makes. Answers are computed from stubs/server/data.json and from the writes received
 * (watched artists, NDA confirmations, devices, consignments, customer, addresses). A request with
 * a Bearer token is the signed-in customer's.
 */
public class AuctionsStubServer implements HttpHandler {
   private static final String SETTINGS_FILE = "src/main/res/values/settings.xml";
   private static final String DATA_FILE = "stubs/server/data.json";
   private static AuctionsStubServer sInstance;

   private final Gson mGson = new Gson();
   private final URL mBaseUrl;
   private HttpServer mServer;
   private JsonObject mData;
   private final TreeSet<String> mWatchedArtists = new TreeSet<>();
   private final List<String> mNdaConfirmations = new ArrayList<>();
   private final Map<String, String> mDevices = new LinkedHashMap<>();
   private final List<String> mConsignments = new ArrayList<>();
   private int mAddressCount;

   public static synchronized AuctionsStubServer getInstance() {
      if (sInstance == null) {
         sInstance = new AuctionsStubServer();
         sInstance.reset();
      }
      return sInstance;
   }

   private AuctionsStubServer() {
      try {
         String settings = new String(Files.readAllBytes(Paths.get(SETTINGS_FILE)), StandardCharsets.UTF_8);
         Matcher m = Pattern.compile("name=\"rest_server_url\"[^>]*>([^<]+)<").matcher(settings);
         m.find();
         mBaseUrl = new URL(m.group(1));
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   /** Reloads the data file, forgets every write and listens if it was down. */
   public synchronized void reset() {
      try {
         mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
               StandardCharsets.UTF_8)).getAsJsonObject();
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
      mWatchedArtists.clear();
      mNdaConfirmations.clear();
      mDevices.clear();
      mConsignments.clear();
      mAddressCount = 0;
      setDown(false);
   }

   /** Down: nothing listens on the port. */
   public synchronized void setDown(boolean down) {
      if (down && mServer != null) {
         mServer.stop(0);
         mServer = null;
      } else if (!down && mServer == null) {
         try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mBaseUrl.getPort()), 0);
         } catch (IOException e) {
            throw new IllegalStateException(e);
         }
         mServer.createContext(mBaseUrl.getPath(), this);
         mServer.start();
      }
   }

   /** Drops a top-level node of the data (e.g. "currency"), as if the data file had none. */
   public synchronized void removeData(String name) {
      mData.remove(name);
   }

   public synchronized boolean isWatched(String artistId) {
      return mWatchedArtists.contains(artistId);
   }

   public synchronized List<String> getNdaConfirmations() {
      return new ArrayList<>(mNdaConfirmations);
   }

   /** Installation id to registration id. */
   public synchronized Map<String, String> getDevices() {
      return new LinkedHashMap<>(mDevices);
   }

   /** The descriptions of the consignments received. */
   public synchronized List<String> getConsignments() {
      return new ArrayList<>(mConsignments);
   }

   public synchronized List<Map<String, String>> getAddresses() {
      List<Map<String, String>> result = new ArrayList<>();
      for (JsonElement address : customer().getAsJsonArray("addresses")) {
         result.add(toMap(address.getAsJsonObject()));
      }
      return result;
   }

   /** The customer's shipping address, or null. */
   public synchronized Map<String, String> getShippingAddress() {
      JsonObject address = shippingAddress();
      return address == null ? null : toMap(address);
   }

   @Override
   public synchronized void handle(HttpExchange exchange) throws IOException {
      try {
         send(exchange, 200, answer(exchange));
      } catch (Failure failure) {
         send(exchange, failure.mStatus, failure.mBody);
      }
   }

   private JsonObject answer(HttpExchange exchange) throws IOException {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath().substring(mBaseUrl.getPath().length());
      String[] p = path.split("/");
      String body = read(exchange.getRequestBody());
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      boolean signedIn = auth != null && auth.startsWith("Bearer ");
      JsonObject answer;
      if (method.equals("GET") && path.equals("auctions/upcoming")) {
         answer = upcomingAuctions(query(exchange).get("is_registered"), signedIn);
      } else if (method.equals("GET") && p.length == 2 && p[0].equals("auctions")) {
         answer = withResponse(auctionSummary(find(mData.getAsJsonArray("auctions"), p[1], path)));
      } else if (method.equals("GET") && p.length == 3 && p[0].equals("auctions") && p[2].equals("lots")) {
         answer = lots(find(mData.getAsJsonArray("auctions"), p[1], path));
      } else if (p.length == 3 && p[0].equals("artists") && p[2].equals("watch")
            && (method.equals("POST") || method.equals("DELETE"))) {
         answer = watch(find(mData.getAsJsonArray("artists"), p[1], path), method.equals("POST"));
      } else if (method.equals("POST") && path.equals("nda_confirmations")) {
         answer = confirmNda(decode(body).get("lot_id"));
      } else if (method.equals("GET") && path.equals("tenant/currency")) {
         answer = mData.has("currency") ? mData.getAsJsonObject("currency")
               : error("currency_not_set", "The tenant has no currency");
      } else if (method.equals("GET") && path.equals("tenant")) {
         answer = mData.has("tenant") ? withResponse(tenant())
               : error("tenant_not_set", "The tenant has no settings");
      } else if (method.equals("GET") && path.equals("tenant/branding") && tenantBranding() != null) {
         answer = brandingFile();
      } else if (method.equals("POST") && path.equals("devices")) {
         answer = registerDevice(json(body));
      } else if (method.equals("POST") && path.equals("customer/consignments")) {
         answer = consign(json(body));
      } else if (method.equals("POST") && path.equals("customer")) {
         answer = updateCustomer(json(body));
      } else if (method.equals("POST") && path.equals("customer/addresses")) {
         answer = addAddress(json(body));
      } else if (method.equals("POST") && p.length == 3 && path.startsWith("customer/addresses/")) {
         answer = updateAddress(find(customer().getAsJsonArray("addresses"), p[2], path), json(body));
      } else if (method.equals("POST") && path.equals("customer/shipping_address")) {
         answer = addAddress(json(body));
         customer().addProperty("shipping_address_id", answer.get("id").getAsString());
      } else {
         throw new Failure(404, "not_found", "No " + method + " " + path);
      }
      return answer;
   }

   // A failed request, answered with an error status and the server's error body.
   private static class Failure extends RuntimeException {
      final int mStatus;
      final JsonObject mBody;

      Failure(int status, String code, String message) {
         mStatus = status;
         mBody = error(code, message);
      }
   }

   private JsonObject upcomingAuctions(String isRegistered, boolean signedIn) {
      if (isRegistered != null && !isRegistered.matches("always|sometimes|never")) {
         throw new Failure(400, "invalid_parameter", "is_registered must be always, sometimes or never");
      }
      // Without a signed-in customer, nobody is registered for any auction.
      List<JsonObject> found = new ArrayList<>();
      for (JsonElement element : mData.getAsJsonArray("auctions")) {
         JsonObject auction = element.getAsJsonObject();
         boolean registered = signedIn && auction.get("registered").getAsBoolean();
         boolean wanted = isRegistered == null || isRegistered.equals("sometimes")
               || isRegistered.equals("always") == registered;
         if (wanted && end(auction).after(new Date())) {
            found.add(auctionSummary(auction));
         }
      }
      found.sort((a, b) -> a.get("start_time").getAsString().compareTo(b.get("start_time").getAsString()));
      return page(found);
   }

   private JsonObject lots(JsonObject auction) {
      List<JsonObject> found = new ArrayList<>();
      for (JsonElement element : auction.getAsJsonArray("lots")) {
         JsonObject lot = element.getAsJsonObject().deepCopy();
         lot.add("auction", auctionSummary(auction));
         found.add(lot);
      }
      return page(found);
   }

   private JsonObject watch(JsonObject artist, boolean watching) {
      String id = artist.get("id").getAsString();
      if (watching) {
         mWatchedArtists.add(id);
      } else {
         mWatchedArtists.remove(id);
      }
      JsonObject state = new JsonObject();
      state.addProperty("artist_id", id);
      state.addProperty("watching", watching);
      return withResponse(state);
   }

   private JsonObject confirmNda(String lotId) {
      if (lotId == null) {
         throw new Failure(400, "missing_parameter", "lot_id is required");
      }
      for (JsonElement auction : mData.getAsJsonArray("auctions")) {
         for (JsonElement lot : auction.getAsJsonObject().getAsJsonArray("lots")) {
            if (lotId.equals(lot.getAsJsonObject().get("id").getAsString())) {
               mNdaConfirmations.add(lotId);
               JsonObject confirmation = new JsonObject();
               confirmation.addProperty("lot_id", lotId);
               return withResponse(confirmation);
            }
         }
      }
      throw new Failure(404, "not_found", "No lot " + lotId);
   }

   private JsonObject tenant() {
      JsonObject tenant = new JsonObject();
      tenant.addProperty("payment_processor", mData.getAsJsonObject("tenant").get("payment_processor").getAsString());
      tenant.addProperty("timed_websocket_url", "ws://" + mBaseUrl.getAuthority() + "/timed");
      if (tenantBranding() != null) {
         tenant.addProperty("branding_url", mBaseUrl + "tenant/branding");
         JsonObject branding = new JsonObject();
         branding.addProperty("updated_at", brandingFile().get("updated_at").getAsString());
         tenant.add("branding", branding);
      }
      return tenant;
   }

   private JsonObject tenantBranding() {
      JsonObject tenant = mData.getAsJsonObject("tenant");
      return tenant == null ? null : tenant.getAsJsonObject("branding");
   }

   private JsonObject brandingFile() {
      JsonObject file = tenantBranding().deepCopy();
      file.remove("updated_days");
      file.addProperty("updated_at", date(tenantBranding().get("updated_days").getAsInt(), 12));
      return file;
   }

   private JsonObject registerDevice(JsonObject device) {
      if (!device.has("registration_id") || !device.has("installation_id")) {
         throw new Failure(400, "invalid_device", "registration_id and installation_id are required");
      }
      mDevices.put(device.get("installation_id").getAsString(), device.get("registration_id").getAsString());
      return new JsonObject();
   }

   private JsonObject consign(JsonObject consignment) {
      String description = consignment.has("description") ? consignment.get("description").getAsString() : "";
      if (description.trim().isEmpty()) {
         return error("invalid_consignment", "A consignment needs a description");
      }
      mConsignments.add(description);
      JsonObject record = new JsonObject();
      record.addProperty("id", "consignment-" + mConsignments.size());
      return withResponse(record);
   }

   private JsonObject updateCustomer(JsonObject changes) {
      JsonObject customer = customer();
      for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
         if (changes.has(field)) {
            customer.add(field, changes.get(field));
         }
      }
      JsonObject record = new JsonObject();
      for (String field : new String[]{"id", "first_name", "last_name", "email", "phone"}) {
         record.add(field, customer.get(field));
      }
      record.add("shipping_address", shippingAddress());
      return record;
   }

   private JsonObject addAddress(JsonObject address) {
      mAddressCount++;
      address.addProperty("id", "address-" + mAddressCount);
      customer().getAsJsonArray("addresses").add(address);
      return address;
   }

   private JsonObject updateAddress(JsonObject address, JsonObject changes) {
      for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
         if (!entry.getKey().equals("id")) {
            address.add(entry.getKey(), entry.getValue());
         }
      }
      return address;
   }

   private JsonObject auctionSummary(JsonObject auction) {
      JsonObject summary = new JsonObject();
      for (String field : new String[]{"id", "title", "auction_type", "duration", "location_name"}) {
         summary.add(field, auction.get(field));
      }
      String start = date(auction.get("start_days").getAsInt(), auction.get("start_hour").getAsInt());
      summary.addProperty("start_time", start);
      if (auction.has("live_days")) {
         summary.addProperty("live_auction_start_time",
               date(auction.get("live_days").getAsInt(), auction.get("live_hour").getAsInt()));
      } else if (auction.get("auction_type").getAsString().equals("live")) {
         // A live auction's live part starts with the auction.
         summary.addProperty("live_auction_start_time", start);
      }
      summary.addProperty("lot_count", auction.getAsJsonArray("lots").size());
      if (!auction.get("auction_type").getAsString().equals("timed")) {
         summary.addProperty("realtime_server_url", "http://" + mBaseUrl.getAuthority() + "/realtime/" + auction.get("id").getAsString());
      }
      String description = auction.get("description").getAsString();
      summary.addProperty("truncated_description",
            description.length() <= 60 ? description : description.substring(0, 60).trim() + "...");
      return summary;
   }

   private Date end(JsonObject auction) {
      try {
         Date start = parseDate(date(auction.get("start_days").getAsInt(), auction.get("start_hour").getAsInt()));
         DatatypeFactory.newInstance().newDuration(auction.get("duration").getAsString()).addTo(start);
         return start;
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   /** Today (UTC) plus the days, at the hour. */
   private static String date(int days, int hour) {
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calendar.add(Calendar.DAY_OF_YEAR, days);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      return dateFormat().format(calendar.getTime());
   }

   private static Date parseDate(String date) throws java.text.ParseException {
      return dateFormat().parse(date);
   }

   private static SimpleDateFormat dateFormat() {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format;
   }

   private JsonObject customer() {
      return mData.getAsJsonObject("customer");
   }

   private JsonObject shippingAddress() {
      JsonElement id = customer().get("shipping_address_id");
      return id == null ? null : find(customer().getAsJsonArray("addresses"), id.getAsString(), "shipping address");
   }

   private static JsonObject find(JsonArray items, String id, String what) {
      for (JsonElement item : items) {
         if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
            return item.getAsJsonObject();
         }
      }
      throw new Failure(404, "not_found", "No such id: " + what);
   }

   private static JsonObject page(List<JsonObject> items) {
      JsonArray resultPage = new JsonArray();
      for (JsonObject item : items) {
         resultPage.add(item);
      }
      JsonObject queryInfo = new JsonObject();
      queryInfo.addProperty("total_count", items.size());
      queryInfo.addProperty("page", 1);
      queryInfo.addProperty("page_size", items.size());
      JsonObject answer = new JsonObject();
      answer.add("result_page", resultPage);
      answer.add("query_info", queryInfo);
      return answer;
   }

   private static JsonObject withResponse(JsonObject response) {
      JsonObject answer = new JsonObject();
      answer.add("response", response);
      return answer;
   }

   private static JsonObject error(String code, String message) {
      JsonObject error = new JsonObject();
      error.addProperty("code", code);
      error.addProperty("message", message);
      JsonObject answer = new JsonObject();
      answer.add("error", error);
      return answer;
   }

   private static Map<String, String> toMap(JsonObject object) {
      Map<String, String> map = new HashMap<>();
      for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
         if (entry.getValue().isJsonPrimitive()) {
            map.put(entry.getKey(), entry.getValue().getAsString());
         }
      }
      return map;
   }

   private static JsonObject json(String body) {
      try {
         return JsonParser.parseString(body).getAsJsonObject();
      } catch (RuntimeException e) {
         throw new Failure(400, "invalid_body", "The body is not a JSON object");
      }
   }

   private static Map<String, String> query(HttpExchange exchange) {
      String query = exchange.getRequestURI().getRawQuery();
      return decode(query == null ? "" : query);
   }

   private static Map<String, String> decode(String text) {
      Map<String, String> values = new HashMap<>();
      try {
         for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
               values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                     URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
         }
      } catch (java.io.UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
      return values;
   }

   private static String read(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
         out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }

   private void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
      byte[] bytes = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.getResponseHeaders().set("Connection", "close");
      exchange.sendResponseHeaders(status, bytes.length);
      OutputStream out = exchange.getResponseBody();
      out.write(bytes);
      out.close();
   }
}

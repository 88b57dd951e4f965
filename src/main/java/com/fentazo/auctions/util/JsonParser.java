/*
 * Holds one shared Gson with two type adapters: dates in the server format, and card update
 * requests written by their own serializer. Callers go through toJson and fromJson. fromJson turns
 * any Gson parse failure, including a bad server date, into the checked JsonParsingException, so
 * every place that reads JSON must handle it.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.svc.CardUpdateRequestSerrializer;
import com.fentazo.auctions.svc.node.EditCreditCardRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/**
 * The app's one Gson: dates in the server's format, card updates written by
 * CardUpdateRequestSerrializer.
 */
public class JsonParser {
   private static JsonParser sInstance;
   private final Gson mGson;

   public static synchronized JsonParser getInstance() {
      if (sInstance == null) {
         sInstance = new JsonParser();
      }
      return sInstance;
   }

   /**
    * Private so instances come only from getInstance; the adapters are registered once here, and
    * the Gson built from them is not changed afterwards.
    */
   private JsonParser() {
      mGson = new GsonBuilder()
            .registerTypeAdapter(EditCreditCardRequest.class, new CardUpdateRequestSerrializer())
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();
   }

   public String toJson(Object object) {
      return mGson.toJson(object);
   }

   /**
    * Like Gson, gives null for empty input.
    */
   public <T> T fromJson(String json, Class<T> clazz) throws JsonParsingException {
      try {
         return mGson.fromJson(json, clazz);
      } catch (JsonParseException e) {
         throw new JsonParsingException(e);
      }
   }

   public static class JsonParsingException extends Exception {
      public JsonParsingException(JsonParseException cause) {
         super(cause);
      }
   }

   /**
    * Each call makes a new ServerDateFormat because SimpleDateFormat keeps parse state, and the
    * one Gson may be used from several threads.
    */
   private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
      @Override
      public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
         return new JsonPrimitive(new ServerDateFormat().format(date));
      }

      @Override
      public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
         try {
            return new ServerDateFormat().parse(json.getAsString());
         } catch (ParseException e) {
            // Wrapping the ParseException in a JsonParseException lets it pass up through Gson and
            // reach the catch in fromJson.
            throw new JsonParseException(e);
         }
      }
   }
}

/*
 * Gson serializer that builds the card-update JSON by hand. Each text field is written only when
 * it is non-empty. The address lines and the postal code use server key names that differ from the
 * field names. Expiration month and year are always written.
 */
package com.fentazo.auctions.svc;

import android.text.TextUtils;

import com.fentazo.auctions.svc.node.EditCreditCardRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CardUpdateRequestSerrializer implements JsonSerializer<EditCreditCardRequest> {

   @Override
   public JsonElement serialize(EditCreditCardRequest editCreditCardRequest, Type type,
         JsonSerializationContext jsonSerializationContext) {
      JsonObject json = new JsonObject();

      // TextUtils.isEmpty is true for both null and "", so such fields are left out of the JSON
      // instead of being sent as null or as empty strings.
      if (!TextUtils.isEmpty(editCreditCardRequest.cardholder_name)) {
         json.addProperty("cardholder_name", editCreditCardRequest.cardholder_name);
      }

      if (!TextUtils.isEmpty(editCreditCardRequest.address_line1)) {
         json.addProperty("address_line_one", editCreditCardRequest.address_line1);
      }
      if (!TextUtils.isEmpty(editCreditCardRequest.address_line2)) {
         json.addProperty("address_line_two", editCreditCardRequest.address_line2);
      }
      if (!TextUtils.isEmpty(editCreditCardRequest.address_city)) {
         json.addProperty("address_city", editCreditCardRequest.address_city);
      }
      if (!TextUtils.isEmpty(editCreditCardRequest.address_state)) {
         json.addProperty("address_state", editCreditCardRequest.address_state);
      }
      if (!TextUtils.isEmpty(editCreditCardRequest.address_zip)) {
         json.addProperty("address_postal_code", editCreditCardRequest.address_zip);
      }
      if (!TextUtils.isEmpty(editCreditCardRequest.address_country)) {
         json.addProperty("address_country", editCreditCardRequest.address_country);
      }

      // Integer.valueOf yields a number, so Gson writes a JSON number, not text; these two keys
      // appear even when every text field is omitted.
      json.addProperty("expiration_month", Integer.valueOf(editCreditCardRequest.expiration_month));
      json.addProperty("expiration_year", Integer.valueOf(editCreditCardRequest.expiration_year));

      return json;
   }
}

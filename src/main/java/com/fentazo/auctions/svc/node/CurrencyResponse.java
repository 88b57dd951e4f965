/*
 * The tenant's currency code and symbol, or the inherited error object.
 */
package com.fentazo.auctions.svc.node;

public class CurrencyResponse extends GenericServerResponse {
   public String code;
   public String symbol;
}

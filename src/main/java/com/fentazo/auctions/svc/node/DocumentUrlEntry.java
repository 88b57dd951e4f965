/*
 * Holds a single document URL from a server answer.
 */
package com.fentazo.auctions.svc.node;

public class DocumentUrlEntry {
   public String url;
}

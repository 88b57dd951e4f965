package com.fentazo.auctions.svc.node;

/**
 * The error object of a server response: {"error": {"code": "...", "message": "..."}}.
 */
public class ErrorEntry {
   public String code;
   /**
    * GcmDeviceRegistrationJob uses this message as its exception text.
    */
   public String message;
}

package com.fentazo.auctions.svc.err;

/**
 * The server rejected the user's credentials (an OAuth "invalid_grant" answer).
 */
public class UserAuthError extends Exception {
}

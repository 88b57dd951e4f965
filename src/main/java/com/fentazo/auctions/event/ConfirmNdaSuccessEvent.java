/*
 * Carries no data; its type alone tells subscribers that an NDA confirmation succeeded.
 */
package com.fentazo.auctions.event;

public class ConfirmNdaSuccessEvent {
}

/*
 * Error event wrapping a Throwable; its class alone identifies the failure.
 */
package com.fentazo.auctions.event;

public class UserChangePasswordErrorEvent extends AbstractErrorEvent {
    public UserChangePasswordErrorEvent(Throwable exception) {
        super(exception);
    }
}

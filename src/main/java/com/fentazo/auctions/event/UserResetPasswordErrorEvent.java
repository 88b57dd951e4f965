/*
 * Error event type whose only content is the wrapped Throwable.
 */
package com.fentazo.auctions.event;

public class UserResetPasswordErrorEvent extends AbstractErrorEvent {
    public UserResetPasswordErrorEvent(Throwable exception) {
        super(exception);
    }
}

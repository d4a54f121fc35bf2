package com.zenrevex.hotellocator.android.model.services;

import android.os.Handler;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.resources.AccountAuthentication;
import com.zenrevex.hotellocator.android.model.resources.AuthenticationHandShake;
import com.zenrevex.hotellocator.android.model.resources.TravelerAuthentication;
import com.zenrevex.hotellocator.android.model.services.delegates.AuthenticationDelegate;
import com.zenrevex.hotellocator.android.model.services.parsers.AuthenticationHandshakeParser;
import com.zenrevex.hotellocator.android.model.services.parsers.AuthenticationResponseParser;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

/**
 * Provides service data manipulation related to authenticating the user.
 */
public class AuthenticationSvc {

    /**
     * Stores the possible Authentication Service states from the point of view of dealing with an authentication request
     */
    private static enum AuthenticationServiceState {
        /**
         * READY is the only state in which a new request is accepted. HANDSHAKE and AUTHENTICATE
         * cover the two network round trips of one request, and cancel() acts only in those two
         * states.
         */
        HANDSHAKE, AUTHENTICATE, READY
    }

    /* User authentication credentials */
    private TravelerCredentials travelerCredentials;
    /**
     * Only one credential set is kept per request: starting a traveler request clears the member
     * credentials, and the reverse.
     */
    private MemberCredentials memberCredentials;


    /* Keeps the set of REST service proxies required during a get authentication request */
    private ServiceProxy authenticationProxy;
    private ServiceProxy handshakeProxy;

    /**
     * Signals that the current authentication request is no longer required.
     */
    private boolean authenticationRequestCancelled;

    /**
     * provides a mechanism to enable Handlers and Runnable methods to be called as a result of the completion of authentication data manipulation
     */
    private AuthenticationDelegate authenticationDelegate;

    /* Handles the processing of messages from other threads to requestor threads */
    Handler authenticationSvcHandler = new Handler();

    /* Stores the authenticated user (if there is one) */
    private User authenticatedUser;

    /**
     * Cleared at the start of every request and by logout().
     */
    private boolean isAuthenticated = false;

    /**
     * After the handshake, this chooses between the member and traveler authentication calls and
     * decides which credentials are copied onto the authenticated user.
     */
    private Globals.AuthenticationType authenticationType = Globals.AuthenticationType.MEMBER;

    /**
     * Empty until an authentication response is parsed, and reset to empty by logout(). The Sync
     * classes URL-encode it into their request URLs.
     */
    private String sessionToken = "";

    /**
     * Read and written from the calling thread, REST callbacks and parser threads, so it is
     * accessed through the synchronized getter and setter.
     */
    private AuthenticationServiceState serviceState = AuthenticationServiceState.READY;

    /**
     * Construct this on a thread that has a Looper, because the Handler field binds to the
     * constructing thread. All delegate callbacks are posted back to that thread.
     */
    AuthenticationSvc() {
    }


    public synchronized Globals.AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    protected synchronized void setAuthenticationType(Globals.AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }


    protected synchronized AuthenticationServiceState getServiceState() {
        return serviceState;
    }

    protected synchronized void setServiceState(AuthenticationServiceState serviceState) {
        this.serviceState = serviceState;
    }

    protected synchronized boolean isAuthenticationRequestCancelled() {
        return authenticationRequestCancelled;
    }

    protected synchronized void setAuthenticationRequestCancelled(
            boolean authenticationRequestCancelled) {
        this.authenticationRequestCancelled = authenticationRequestCancelled;
    }

    /**
     * Returns THE authenticated user if there is one or null if there isn't one.
     */
    public synchronized User getAuthenticatedUser() {
        return authenticatedUser;
    }

    private synchronized void setAuthenticatedUser(User user) {
        authenticatedUser = user;
    }

    /**
     * Provides service clients an indication as to whether an application user is currently
     * authenticated.
     */
    public synchronized boolean isAuthenticated() {
        return isAuthenticated;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    private void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Only the token and the flag are cleared, so getAuthenticatedUser() still returns the last
     * user after logout.
     */
    public void logout() {
        sessionToken = "";
        isAuthenticated = false;
    }

    /**
     * Provides a mechanism to perform an asynchronous, thread safe authentication request for a traveler. A delegate class must be passed that
     * defines what methods should be invoked as a result of the completion of the authentication request.
     */
    public void authenticateTraveler(TravelerCredentials credentials, AuthenticationDelegate delegate) throws
            CLCApplicationException {

        // only process the request if no other authentication request is in progress
        if (getServiceState() != AuthenticationServiceState.READY) {
            // Code 104 is thrown while another request is running, and this call's credentials and
            // delegate are not stored.
            throw new CLCApplicationException(104);
        }

        // The state moves to HANDSHAKE before the request is sent. A second call in the meantime
        // is rejected, and cancel() can flag this one.
        setServiceState(AuthenticationServiceState.HANDSHAKE);
        isAuthenticated = false;
        // Clears a cancellation left over from an earlier request.
        setAuthenticationRequestCancelled(false);

        //keep credential data for use when the request runs.
        travelerCredentials = new TravelerCredentials(credentials);
        memberCredentials = null;

        this.authenticationDelegate = delegate;

        // The handshake processor reads this type to choose the authentication call that follows.
        setAuthenticationType(Globals.AuthenticationType.TRAVELER);

        //create the handshake request
        AuthenticationHandShake handshakeResource = new AuthenticationHandShake();
        // The handshake sends no credentials. Its response supplies the correlation id and
        // authentication token used by the second call.
        handshakeProxy = new ServiceProxy(handshakeResource.getHttpRequest(), new HandshakeOperationResultHandler());

        //invoke the proxy - call handshake result processor next
        handshakeProxy.invoke();
    }

    /**
     * Member version of authenticateTraveler, with the same states, error codes and callbacks, but
     * using member credentials and the account authentication call.
     */
    public void authenticateMember(MemberCredentials credentials, AuthenticationDelegate delegate) throws
            CLCApplicationException {

        // only process the request if no other authentication request is in progress
        if (getServiceState() != AuthenticationServiceState.READY) {
            throw new CLCApplicationException(104);
        }

        setServiceState(AuthenticationServiceState.HANDSHAKE);
        isAuthenticated = false;
        setAuthenticationRequestCancelled(false);

        //keep credential data for use when the request runs.
        memberCredentials = new MemberCredentials(credentials);
        travelerCredentials = null;

        this.authenticationDelegate = delegate;

        setAuthenticationType(Globals.AuthenticationType.MEMBER);

        //create the handshake request
        AuthenticationHandShake handshakeResource = new AuthenticationHandShake();
        handshakeProxy = new ServiceProxy(handshakeResource.getHttpRequest(), new HandshakeOperationResultHandler());

        //invoke the proxy - call handshake result processor next
        handshakeProxy.invoke();
    }

    /**
     * Only flags the running request and does not stop a network call already in flight. Each
     * later stage that checks the flag skips its work and returns the state to READY. Has no
     * effect while READY.
     */
    public void cancel() {
        AuthenticationServiceState state = getServiceState();

        if (state == AuthenticationServiceState.HANDSHAKE || state == AuthenticationServiceState.AUTHENTICATE) {
            setAuthenticationRequestCancelled(true);
            // Without a delegate, the null checks in the posted callbacks skip them.
            authenticationDelegate = null;
        }
    }

    /**
     * Runs on the handler's thread after a handshake parses. The token and correlation id come
     * from that handshake response.
     */
    private void performTravelerAuthentication(String correlationId, String authenticationToken) {

        if (!isAuthenticationRequestCancelled()) {
            setServiceState(AuthenticationServiceState.AUTHENTICATE);


            //create the authentication proxy - the authentication result handler processes the response
            TravelerAuthentication authentication = new TravelerAuthentication(travelerCredentials, "", correlationId, authenticationToken);
            authenticationProxy = new ServiceProxy(authentication.getHttpRequest(), new AuthenticationOperationResultHandler());

            //invoke the proxy - authentication results processor next
            authenticationProxy.invoke();

        } else {
            // A cancelled request ends here without the second call, so a new request can start.
            setServiceState(AuthenticationServiceState.READY);
        }
    }

    private void performMemberAuthentication(String correlationId, String authenticationToken) {

        if (!isAuthenticationRequestCancelled()) {
            setServiceState(AuthenticationServiceState.AUTHENTICATE);


            //create the authentication proxy - the authentication result handler processes the response
            AccountAuthentication authentication = new AccountAuthentication(memberCredentials, "", correlationId, authenticationToken);
            authenticationProxy = new ServiceProxy(authentication.getHttpRequest(), new AuthenticationOperationResultHandler());

            //invoke the proxy - authentication results processor next
            authenticationProxy.invoke();

        } else {
            setServiceState(AuthenticationServiceState.READY);
        }
    }

    /**
     * Parses the handshake response on its own worker thread and posts the next step or the error
     * back through the handler.
     */
    private class AuthenticationHandshakeProcessor implements Runnable {

        private String handshakeResponse;

        public AuthenticationHandshakeProcessor(String response) {
            handshakeResponse = response;
        }

        @Override
        public void run() {

            if (!isAuthenticationRequestCancelled()) {
                AuthenticationHandshakeParser parser = new AuthenticationHandshakeParser(handshakeResponse);

                if (parser.parse()) {
                    final String authenticationToken = parser.getAuthenticationToken();
                    final String correlationId = parser.getCorrelationId();

                    // Posted rather than called here, so the authentication call starts from the
                    // handler's thread instead of this worker thread.
                    authenticationSvcHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (getAuthenticationType() == Globals.AuthenticationType.MEMBER) {
                                performMemberAuthentication(correlationId, authenticationToken);
                            } else {
                                performTravelerAuthentication(correlationId, authenticationToken);
                            }
                        }
                    });
                    return;
                } else {
                    // A handshake response that fails to parse is reported with code 108.
                    final CLCApplicationException clcApplicationException = new CLCApplicationException(108);

                    authenticationSvcHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (authenticationDelegate != null) {
                                authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
                            }
                        }
                    });
                }
            }
            // Runs on every path but the posted authentication step, which keeps the request in
            // HANDSHAKE until it sets AUTHENTICATE, or READY when cancelled, itself.
            setServiceState(AuthenticationServiceState.READY);
        }
    }

    /**
     * Worker-thread parser for the authentication response. On success it stores the user and
     * session token, then posts the result to the delegate.
     */
    private class AuthenticationProcessor implements Runnable {

        private String authenticationResponse;

        public AuthenticationProcessor(String response) {
            authenticationResponse = response;
        }

        @Override
        public void run() {

            if (!isAuthenticationRequestCancelled()) {
                AuthenticationResponseParser authenticationParser = new AuthenticationResponseParser(authenticationResponse);
                if (authenticationParser.parse()) {
                    User user = authenticationParser.getUser();

                    // The user receives a copy of the credentials that match this request's
                    // authentication type.
                    if (getAuthenticationType() == Globals.AuthenticationType.MEMBER) {
                        user.setBaseCredentials(new MemberCredentials(memberCredentials));
                    } else {
                        user.setBaseCredentials(new TravelerCredentials(travelerCredentials));
                    }

                    // The user and token are stored before the callback is posted, so the delegate
                    // can read both.
                    setAuthenticatedUser(user);
                    setSessionToken(authenticationParser.getSessionToken());
                    isAuthenticated = true;
                    Globals.setAccounts(authenticationParser.getAccounts());
                    authenticationSvcHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 1 reports success. A 401 response reports 0 through the same
                            // callback.
                            if (authenticationDelegate != null) {
                                authenticationDelegate.authenticationCompleted(1);
                            }
                        }
                    });
                } else {
                    final CLCApplicationException clcApplicationException =
                            new CLCApplicationException(108);

                    authenticationSvcHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (authenticationDelegate != null) {
                                authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
                            }
                        }
                    });
                }

            }
            setServiceState(AuthenticationServiceState.READY);
        }

    }

    /**
     * The result handler to receive the handshake response
     */
    private class HandshakeOperationResultHandler implements RESTOperationResultHandler {

        @Override
        public void operationCompleted(OperationSuccess result) {

            if (!isAuthenticationRequestCancelled()) {
                //process handshake result in its own thread
                AuthenticationHandshakeProcessor resultsProcessor = new AuthenticationHandshakeProcessor(result.getResponseContent());

                // Parsing is moved off the thread that delivers the REST callback.
                new Thread(resultsProcessor).start();
            } else {
                setServiceState(AuthenticationServiceState.READY);
            }

        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {

            if (!isAuthenticationRequestCancelled()) {
                final CLCApplicationException clcApplicationException;

                // Without a valid HTTP status, code 106 is used and carries the extended failure
                // data instead of the status text.
                if (result.hasValidStatus()) {

                    // A server error (500) gets code 107, and any other status gets 105
                    // with the HTTP status text.
                    if (result.getStatus() == 500) {
                        clcApplicationException = new CLCApplicationException("", 107);
                    } else {

                        //create application exception passing down the http status text - stuff useful to report and or debug
                        clcApplicationException = new CLCApplicationException(new CLCApplicationException(result.getHttpStatusText(),
                                105));
                    }
                } else {
                    clcApplicationException = new CLCApplicationException(result.getExtendedData(), 106);
                }

                authenticationSvcHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (authenticationDelegate != null) {
                            authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
                        }
                    }
                });
            }
            // Reset on every path so the next authenticate call is accepted.
            setServiceState(AuthenticationServiceState.READY);

        }

    }

    /**
     * The result handler used to receive the authentication response
     */
    private class AuthenticationOperationResultHandler implements RESTOperationResultHandler {

        @Override
        public void operationCompleted(OperationSuccess result) {
            if (!isAuthenticationRequestCancelled()) {
                //process authentication result in its own thread
                AuthenticationProcessor resultsProcessor = new AuthenticationProcessor(result.getResponseContent());

                new Thread(resultsProcessor).start();
            } else {
                setServiceState(AuthenticationServiceState.READY);
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {

            if (!isAuthenticationRequestCancelled()) {
                //a 401 status is reported as a completed, unsuccessful authentication
                if (result.hasValidStatus() && result.getStatus() == 401) {
                    authenticationSvcHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (authenticationDelegate != null) {
                                authenticationDelegate.authenticationCompleted(0);
                            }
                        }
                    });
                } else {
                    final CLCApplicationException clcApplicationException;
                    //normal error processing
                    if (result.hasValidStatus()) {
                        // Same mapping as the handshake failures: 500 gives 107, other
                        // statuses give 105, and no valid status gives 106. Here the 500 case
                        // carries the extended data.
                        if (result.getStatus() == 500) {
                            clcApplicationException = new CLCApplicationException(result.getExtendedData(), 107);
                        } else {

                            //create application exception passing down the http status text - stuff useful to report and or debug
                            clcApplicationException = new CLCApplicationException(result.getHttpStatusText(), 105);
                        }

                    } else {
                        clcApplicationException = new CLCApplicationException(result.getExtendedData(), 106);
                    }

                    authenticationSvcHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (authenticationDelegate != null) {
                                authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
                            }
                        }
                    });
                }
            }
            setServiceState(AuthenticationServiceState.READY);
        }
    }
}

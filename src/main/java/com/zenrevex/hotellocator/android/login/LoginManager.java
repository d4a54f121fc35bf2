/*
 * Process-wide singleton that forwards login requests to the shared authentication service and
 * turns its delegate callbacks into LoginListener calls. Each authenticate call stores its caller
 * as the one listener, so only the latest screen hears the reply; LoginActivity.onDestroy clears
 * it. A failure while starting a request goes straight to the caller as an error. Service
 * exceptions become either a titled message parsed from an XML error payload or a generic text.
 */
package com.zenrevex.hotellocator.android.login;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.AuthenticationDelegate;
import com.common.util.Util;
import com.sesc.services.customexceptions.CLCApplicationException;

public class LoginManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	static LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	LoginListener listener;

	public void authenticateMember(MemberCredentials credentials, LoginListener listener) {

		try {
			// The listener is set before the service call so the delegate can find it even if the
			// reply comes at once.
			this.listener = listener;
			ServiceFactory.getAuthenticationSvcSharedInstance().authenticateMember(credentials, delegate);
		} catch (Throwable t) {
			t.printStackTrace();

			listener.loginWithError(t.getMessage());
		}

	}

	public void authenticateTraveler(TravelerCredentials credentials, LoginListener listener) {
		try {
			this.listener = listener;
			ServiceFactory.getAuthenticationSvcSharedInstance().authenticateTraveler(credentials, delegate);
		} catch (Throwable t) {
			t.printStackTrace();

			listener.loginWithError(t.getMessage());
		}

	}

	AuthenticationDelegate delegate = new AuthenticationDelegate() {

		@Override
		public void authenticationCompletedWithException(Exception exception) {
			String msg;
			if (exception instanceof CLCApplicationException) {
				CLCApplicationException ex = (CLCApplicationException) exception;
				// Code 105 shows the detail text followed by the exception message.
				if (ex.getAppSpecificCode() == 105) {
					msg = Util.getString(R.string.serviceErrorWithDetailMsg) + " " + exception.getMessage();

				} else {

					try {
						// Pull the technical and user descriptions out of the XML error payload
						String rawMessage = exception.getMessage();
						// Example: for "<error><userDescription><![CDATA[Bad
						// pw]]></userDescription><technicalDescription><![CDATA[Locked.]]></technicalDescription></error>",
						// the text from the last technical tag to its closing marker, minus the
						// opening tag, is "Locked.". The user part is everything before the first
						// "]]>" once the leading tags are removed: "Bad pw". The call becomes
						// loginWithError("Locked", "Bad pw"), with the technical text as title.
						int startIdx = rawMessage
								.lastIndexOf("<technicalDescription><![CDATA[");
						String techMessage = null;
						if (startIdx != -1) {
							int endIdx = rawMessage.indexOf("]]></technicalDescription>");
							techMessage = rawMessage.substring(startIdx, endIdx);
							techMessage = techMessage.replace(
									"<technicalDescription><![CDATA[", "");
							// The dot is dropped only when the first '.' is also the last
							// character: "Locked." becomes "Locked", while "v1.2." keeps both
							// dots.
							if (techMessage.indexOf(".") == techMessage.length() - 1) {
								techMessage = techMessage.replace(".", "");
							}
						}
						if (null != rawMessage) {
							rawMessage = rawMessage.replace(
									"<error><userDescription><![CDATA[", "");
							int endUserMsgIdx = rawMessage.indexOf("]]>");
							rawMessage = rawMessage.substring(0, endUserMsgIdx);
						}
						// Both parts are needed. Without a technical tag, techMessage stays null
						// and the generic text is used. A null message or a missing end marker
						// makes indexOf or substring throw into the catch, which also falls back
						// to the generic text.
						if (techMessage != null && rawMessage != null) {
							listener.loginWithError(techMessage, rawMessage);
							return;
						}
					} catch (Throwable stringError) {
						stringError.printStackTrace();
					}
					msg = Util.getString(R.string.serviceErrorGenericMsg);
				}
			} else {
				msg = Util.getString(R.string.serviceErrorGenericMsg);
			}
			listener.loginWithError(msg);
		}

		@Override
		public void authenticationCompleted(int success) {
			// The integer result is passed on unchanged; the listener decides what it means.
			listener.login(success);

		}

		// Cancellation and timeout do not call the listener.
		@Override
		public void authenticationCanceled() {

		}

		@Override
		public void authenticationTimedOut() {

		}

	};

	/**
	 * login receives the service's result code; the two loginWithError forms carry either an
	 * untitled message or a title and message.
	 */
	public interface LoginListener {
		void login(int success);
		void loginWithError(String message);
		void loginWithError(String title, String message);
	}

}

/*
 * Groups API-related events as nested types: a data-less sign-out marker, a session-init event
 * pairing a Session with a Setting, and two events that each carry a User. Every field is final
 * and set only in the constructor.
 */
package com.calvezo.app.event;

import com.calvezo.app.api.model.Session;
import com.calvezo.app.api.model.Setting;
import com.calvezo.app.api.model.User;

public interface ApiEvent {
    final class SignOutAttempt { }

    final class SessionInit {
        private final Session mSession;
        private final Setting mSetting;

        public SessionInit(final Session session, final Setting setting) {
            mSession = session;
            mSetting = setting;
        }

        public Session getSession() {
            return mSession;
        }

        public Setting getSetting() {
            return mSetting;
        }
    }

    final class SessionModified {
        private final User mUser;

        public SessionModified(final User user) {
            mUser = user;
        }

        public User getUser() {
            return mUser;
        }
    }

    final class AuthorizationChanged {
        private final User mUser;

        public AuthorizationChanged(final User user) {
            mUser = user;
        }

        public boolean isLoggedIn() {
            // A null User makes isLoggedIn false; any non-null User makes it true.
            return null != mUser;
        }

        public User getUser() {
            return mUser;
        }
    }
}

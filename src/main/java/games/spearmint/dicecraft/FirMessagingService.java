/*
 * Receives Firebase Cloud Messaging messages and only passes each one on to the base service's
 * default handling.
 */
package games.spearmint.dicecraft;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}

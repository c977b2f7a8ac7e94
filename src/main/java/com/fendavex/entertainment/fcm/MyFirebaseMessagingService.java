/*
 * Turns each FCM data message into a system notification. onMessageReceived passes the data map to
 * sendNotification, which reads the text, icon names, a target URI (cta), a JSON button list and
 * an image URL, draws a random id nid and builds the body's tap PendingIntent. Without an image it
 * posts the notification at once, with buttons as actions. With an image it fetches the picture
 * through Fresco on the main thread, and the result or failure goes to displayNotification. That
 * method posts either a picture notification whose expanded RemoteViews from getExpandedView holds
 * up to four buttons, or a plain one. nid serves as the notification id, as the base of every
 * request code and as the schedule_id extra.
 */
package com.fendavex.entertainment.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.notification.Dismissiever;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {
		// Only the data map of the message is read, and each call posts at most one notification.
		sendNotification(remoteMessage.getData());
	}

	/**
	 * Returns an ACTION_VIEW intent for the given URI string, or this app's launch intent when the
	 * string is null.
	 */
	private Intent buildNotificationIntent(final Context context, final String uriString) {
		Uri uri = null;
		if (uriString != null) {
			uri = Uri.parse(uriString);
		}
		final Intent ret;
		// Uri.parse returns a Uri for any non-null string, so the default intent is chosen only
		// when no cta was sent.
		if (uri == null) {
			ret = getDefaultIntent(context);
		} else {
			ret = new Intent(Intent.ACTION_VIEW, uri);
		}
		return ret;
	}

	/**
	 * Resolves the launch intent of this app's own package through the PackageManager.
	 */
	Intent getDefaultIntent(Context context) {
		final PackageManager manager = context.getPackageManager();
		return manager.getLaunchIntentForPackage(context.getPackageName());
	}

	/**
	 * With a bitmap, posts a notification whose expanded view shows the picture and the buttons.
	 * Without one, posts a plain notification that has no buttons. Both branches share nID as the
	 * notification id and play the raw alert sound.
	 */
	private void displayNotification(@Nullable final Bitmap bitmap, final String notificationTitle, final String message, final PendingIntent pendingIntent, final int nID, final String largeIconName, final String buttons) {
		if (bitmap != null) {
			final Notification.Builder builder = new Notification.Builder(getBaseContext());
			// In this branch the large icon is always app_icon and largeIconName is not used. The
			// fetched picture appears only in the expanded view.
			builder.setSmallIcon(R.drawable.notify_icon).setContentTitle(notificationTitle).setWhen(System.currentTimeMillis()).setContentText(message).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon)).setContentIntent(pendingIntent);
			NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = builder.build();
			// Builds a resource URI from the package name and the raw alert's id and sets it as
			// the sound on the built Notification.
			n.sound = Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.alert);
			// The buttons exist only in this expanded view. The collapsed notification built above
			// has no actions.
			n.bigContentView = getExpandedView(bitmap, notificationTitle, message, nID, buttons);
			m.notify(nID, n);
		} else {
			final Notification.Builder builder = new Notification.Builder(getBaseContext());
			builder.setSmallIcon(R.drawable.notify_icon).setContentTitle(notificationTitle).setContentText(message).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
			if (largeIconName != null) {
				// Because type and package are passed as null, getIdentifier needs largeIconName
				// in the full "package:type/entry" form.
				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(largeIconName, null, null)));
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			final Notification n = builder.build();
			n.sound = Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.alert);
			notificationManager.notify(nID, n);
		}
		// Logged for both branches, with the title after the default has been applied.
		AppAnalytics.notificationReceived(notificationTitle);
	}

	/**
	 * Create and show a simple notification containing the received FCM message.
	 *
	 * @param data Map representing the fields in the message.
	 */
	private void sendNotification(final Map<String, String> data) {
		// Every field is an optional string in the data map. btn holds a JSON array of button
		// objects and image holds a URL for Fresco.
		final String message = data.get("message");
		String iconName = data.get("icnm");
		final String largeIconName = data.get("icnm_l");
		final String wideIconName = data.get("icnm_w");
		final String uriString = data.get("cta");
		String notificationTitle = data.get("title");
		final String buttons = data.get("btn");
		final String image = data.get("image");

		// Missing title or message fall back to fixed texts, so the notification is never posted
		// with empty text.
		if (notificationTitle == null) notificationTitle = "Fendavex";
		final String finalNotificationTitle = notificationTitle;
		final String finalMessage;
		if (message != null) finalMessage = message;
		else finalMessage = "Tap to see what's worth watching";
		if (iconName == null) iconName = "app_icon";

		// nid falls in 0 to 4999. For example, nid 1200 gives the body request code 6200 and the
		// button codes 1200, 1199 and so on. Because notify uses nid as the id, a later message
		// that draws the same nid replaces the earlier notification.
		final int nid = (int) (Math.random() * 5000);

		final Intent primary = buildNotificationIntent(this, uriString);
		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent for an equal intent with the same
		// request code. The body's code, 5000 + nid, is above every button's (nid and below).
		final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 5000 + nid, primary, PendingIntent.FLAG_CANCEL_CURRENT);

		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				displayNotification(bitmap, finalNotificationTitle, finalMessage, pendingIntent, nid, largeIconName, buttons);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				displayNotification(null, finalNotificationTitle, finalMessage, pendingIntent, nid, largeIconName, buttons);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};

		// Fresco delivers the decoded bitmap, which may be null, and a null bitmap makes
		// displayNotification post the plain variant. A failed fetch posts the plain variant too,
		// so a notification still appears.
		DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
				new BaseBitmapDataSubscriber() {

					@Override
					protected void onNewResultImpl(@Nullable Bitmap bitmap) {
						displayNotification(bitmap, finalNotificationTitle, finalMessage, pendingIntent, nid, largeIconName, buttons);
					}

					@Override
					protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
						displayNotification(null, finalNotificationTitle, finalMessage, pendingIntent, nid, largeIconName, buttons);
					}
				};

		// iconName is resolved with null type and package, so it must be a fully qualified
		// resource name. This builder is used only in the branch without an image.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(getResources().getIdentifier(iconName, null, null)).setContentTitle(notificationTitle).setContentText(finalMessage).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);

		if (largeIconName != null) {
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(largeIconName, null, null)));
		}

		// Without an image the notification is posted right here, and the buttons become standard
		// actions instead of a custom layout.
		if (image == null) {
			NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			builder.setSmallIcon(R.drawable.notify_icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon)).setContentTitle(notificationTitle).setContentText(finalMessage);

			// decodeButtons has already dropped entries that lack tag, cta or bid, so positions
			// count only valid buttons.
			if (buttons != null) {
				int position = 0;
				for (JSONObject object : decodeButtons(buttons)) {
					// Each button has a request code of its own: nid, nid - 1, ... by position.
					int requestCode = nid - position++;
					try {
						// bid 4 or 6 sends a broadcast to Dismissiever carrying the bid as action
						// and nid as a long schedule_id. Only bid 6 also passes its cta.
						if (object.getInt("bid") == 4 || object.getInt("bid") == 6) {
							builder.addAction(0, object.getString("tag"), PendingIntent.getBroadcast(getApplicationContext(), requestCode, new Intent(this, Dismissiever.class).putExtra("action", object.getInt("bid")).putExtra("schedule_id", (long) nid).putExtra("cta", object.getInt("bid") == 6 ? object.getString("cta") : null), PendingIntent.FLAG_CANCEL_CURRENT));
						} else {
							// Any other bid opens its cta URI and needs the last path segment to
							// be an integer. A cta ending in segment 42 gives event_id 42. A
							// missing or non-numeric segment throws NumberFormatException and only
							// this button is dropped.
							int event_id = Integer.parseInt(Uri.parse(object.getString("cta")).getLastPathSegment());
							builder.addAction(0, object.getString("tag"), PendingIntent.getActivity(getApplicationContext(), requestCode, buildNotificationIntent(this, object.getString("cta")).putExtra("action", object.getInt("bid")).putExtra("schedule_id", (long) nid).putExtra("event_id", event_id), PendingIntent.FLAG_CANCEL_CURRENT));
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			Notification n = builder.build();
			n.sound = Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.alert);
			m.notify(nid, n);
		} else {
			// The fetch is started from the main looper. UiThreadImmediateExecutorService then
			// runs the subscriber's callbacks on the main thread as well.
			Handler uiHandler = new Handler(Looper.getMainLooper());
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					DataSource<CloseableReference<CloseableImage>> dataSource =
							Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(image), null);
					dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
				}
			});
		}
	}

	/**
	 * Parses the button JSON into a list of objects that have tag, cta and bid. Null input gives
	 * an empty list.
	 */
	private ArrayList<JSONObject> decodeButtons(String btn) {
		ArrayList<JSONObject> btns = new ArrayList<>();
		if (btn != null) {
			try {
				JSONArray options = new JSONArray(btn);
				// A malformed array or a non-object entry throws, and the loop stops. Entries
				// accepted before that point stay in the list, and later ones are lost.
				for (int i = 0, count = options.length(); i < count; i++) {
					JSONObject object = options.getJSONObject(i);
					if (object.has("tag") && object.has("cta") && object.has("bid")) {
						btns.add(object);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return btns;
	}

	/**
	 * Builds the expanded layout that matches the button count, sets the title, summary and
	 * picture, and wires each button slot to its PendingIntent.
	 */
	private RemoteViews getExpandedView(Bitmap bmp, String title, String message, int nid, String buttons) {
		ArrayList<JSONObject> options = decodeButtons(buttons);
		RemoteViews bigView;
		// Caps the count at 4. Six valid buttons give 4, two give 2, and none gives 0, which the
		// switch below sends to the 1-button layout.
		int defaultExpandedLayout = options.size() < 4 ? options.size() : 4;
		switch (defaultExpandedLayout) {
			case 1:
				bigView = new RemoteViews(getPackageName(), R.layout.push_image_1btn);
				break;
			case 2:
				bigView = new RemoteViews(getPackageName(), R.layout.push_image_2btn);
				break;
			case 3:
				bigView = new RemoteViews(getPackageName(), R.layout.push_image_3btn);
				break;
			case 4:
				bigView = new RemoteViews(getPackageName(), R.layout.push_image_4btn);
				break;
			default:
				bigView = new RemoteViews(getPackageName(), R.layout.push_image_1btn);
				break;
		}
		bigView.setTextViewText(R.id.title, title);
		bigView.setTextViewText(R.id.summary, message);
		bigView.setImageViewBitmap(R.id.cover, bmp);
		// With no btn field the whole button table is hidden. Otherwise the slots are filled from
		// the highest one down by falling through the cases.
		if (buttons != null) {
			PendingIntent pendingIntent;
			// The cases fall through, so slot d gets options[3] and request code nid, slot c gets
			// options[2] and nid-1, slot b gets options[1] and nid-2, and slot a gets options[0]
			// and nid-3. A count of 0 matches no case, so no slot is filled.
			switch (defaultExpandedLayout) {
				case 4:
					try {
						bigView.setTextViewText(R.id.action_d, options.get(3).getString("tag"));
						if (options.get(3).getInt("bid") == 4 || options.get(3).getInt("bid") == 6) {
							// FLAG_UPDATE_CURRENT keeps any existing broadcast PendingIntent with
							// this request code and replaces its extras. The activity intents use
							// FLAG_CANCEL_CURRENT instead.
							pendingIntent = PendingIntent.getBroadcast(getBaseContext(), nid, new Intent(this, Dismissiever.class).putExtra("schedule_id", (long) nid).putExtra("cta", (options.get(3).getInt("bid") == 6 ? options.get(3).getString("cta") : null)).putExtra("action", options.get(3).getInt("bid")), PendingIntent.FLAG_UPDATE_CURRENT);
							bigView.setOnClickPendingIntent(R.id.action_d, pendingIntent);
						} else {
							int event_id = Integer.parseInt(Uri.parse(options.get(3).getString("cta")).getLastPathSegment());
							bigView.setOnClickPendingIntent(R.id.action_d, PendingIntent.getActivity(getBaseContext(), nid, buildNotificationIntent(this, options.get(3).getString("cta")).putExtra("action", options.get(3).getInt("bid")).putExtra("schedule_id", (long) nid).putExtra("event_id", event_id), PendingIntent.FLAG_CANCEL_CURRENT));
						}
						// Continue only if the above calls don't fail
						// falls through
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				case 3:
					// A failure here still goes on to the remaining buttons
					try {
						bigView.setTextViewText(R.id.action_c, options.get(2).getString("tag"));
						if (options.get(2).getInt("bid") == 4 || options.get(2).getInt("bid") == 6) {
							pendingIntent = PendingIntent.getBroadcast(getBaseContext(), nid - 1, new Intent(this, Dismissiever.class).putExtra("schedule_id", (long) nid).putExtra("cta", (options.get(2).getInt("bid") == 6 ? options.get(2).getString("cta") : null)).putExtra("action", options.get(2).getInt("bid")), PendingIntent.FLAG_UPDATE_CURRENT);
							bigView.setOnClickPendingIntent(R.id.action_c, pendingIntent);
						} else {
							int event_id = Integer.parseInt(Uri.parse(options.get(2).getString("cta")).getLastPathSegment());
							// Request codes are offset per slot (nid, nid-1, nid-2, nid-3) for the
							// activity and the Dismissiever buttons alike, so each button keeps its
							// own PendingIntent even when two buttons share the same cta URI or
							// both go to Dismissiever.
							bigView.setOnClickPendingIntent(R.id.action_c, PendingIntent.getActivity(getApplicationContext(), nid - 1, buildNotificationIntent(this, options.get(2).getString("cta")).putExtra("action", options.get(2).getInt("bid")).putExtra("schedule_id", (long) nid).putExtra("event_id", event_id), PendingIntent.FLAG_CANCEL_CURRENT));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				case 2:
					// As in slot d, a failure here breaks out of the switch and leaves action_a
					// unset.
					try {
						bigView.setTextViewText(R.id.action_b, options.get(1).getString("tag"));
						if (options.get(1).getInt("bid") == 4 || options.get(1).getInt("bid") == 6) {
							pendingIntent = PendingIntent.getBroadcast(getBaseContext(), nid - 2, new Intent(this, Dismissiever.class).putExtra("schedule_id", (long) nid).putExtra("cta", (options.get(1).getInt("bid") == 6 ? options.get(1).getString("cta") : null)).putExtra("action", options.get(1).getInt("bid")), PendingIntent.FLAG_UPDATE_CURRENT);
							bigView.setOnClickPendingIntent(R.id.action_b, pendingIntent);
						} else {
							int event_id = Integer.parseInt(Uri.parse(options.get(1).getString("cta")).getLastPathSegment());
							bigView.setOnClickPendingIntent(R.id.action_b, PendingIntent.getActivity(getApplicationContext(), nid - 2, buildNotificationIntent(this, options.get(1).getString("cta")).putExtra("action", options.get(1).getInt("bid")).putExtra("schedule_id", (long) nid).putExtra("event_id", event_id), PendingIntent.FLAG_CANCEL_CURRENT));
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				case 1:
					try {
						// Slot a is always reached when the count is 1. With larger counts it is
						// reached only if no earlier slot with a break failed.
						bigView.setTextViewText(R.id.action_a, options.get(0).getString("tag"));
						if (options.get(0).getInt("bid") == 4 || options.get(0).getInt("bid") == 6) {
							pendingIntent = PendingIntent.getBroadcast(getBaseContext(), nid - 3, new Intent(this, Dismissiever.class).putExtra("schedule_id", (long) nid).putExtra("cta", (options.get(0).getInt("bid") == 6 ? options.get(0).getString("cta") : null)).putExtra("action", options.get(0).getInt("bid")), PendingIntent.FLAG_UPDATE_CURRENT);
							bigView.setOnClickPendingIntent(R.id.action_a, pendingIntent);
						} else {
							int event_id = Integer.parseInt(Uri.parse(options.get(0).getString("cta")).getLastPathSegment());
							bigView.setOnClickPendingIntent(R.id.action_a, PendingIntent.getActivity(getApplicationContext(), nid - 3, buildNotificationIntent(this, options.get(0).getString("cta")).putExtra("action", options.get(0).getInt("bid")).putExtra("schedule_id", (long) nid).putExtra("event_id", event_id), PendingIntent.FLAG_CANCEL_CURRENT));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		} else {
			// The table holds every button slot, so hiding it removes all buttons from the
			// expanded view.
			bigView.setViewVisibility(R.id.table, View.GONE);
		}

		return bigView;
	}
}

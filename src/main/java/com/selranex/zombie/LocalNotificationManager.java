/*
 * Schedules local notifications as alarms and builds the on-screen notification when an alarm
 * fires. notify() copies a LocalNotification's fields into extras on a broadcast intent aimed at
 * NotificationReceiver and sets an RTC_WAKEUP alarm keyed by the code's hashCode.
 * fireNotificationNew() later reads those same extras, merges the body into a stored multi-line
 * inbox text, posts one notification on PUSH_CHANNEL_ID and appends a push record. Three
 * preference files hold the shared state: the one named by TAG for persisted alarms,
 * CURRENT_NOTIFICATION_CONTENT for inbox lines, and CACHE_NOTIF_RECORD_KEY for push records and
 * click data. On Android 8+ setupNotificationChannel must have created the channel before posted
 * notifications can appear.
 */
package com.selranex.zombie;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class LocalNotificationManager {
	static final String TAG = LocalNotificationManager.class.getName();
	/**
	 * Used as the code in fireNotificationNew, so every notification it posts shares one id and
	 * one content PendingIntent request code, code.hashCode().
	 */
	static final String NOTIFICATION_UNIQUE_KEY = "com.selranex.zombie.notify";
	/**
	 * Name of the preferences file holding the accumulated inbox lines;
	 * CURRENT_NOTIFICATION_CONTENT_KEY below is its only key.
	 */
	static final String CURRENT_NOTIFICATION_CONTENT = "HFLocalNotificationContent";
	static final String CURRENT_NOTIFICATION_CONTENT_KEY = "content";
    /**
     * The id passed with the notification code as tag when cancel() removes a shown notification.
     */
    static final int STANDARD_NOTIFICATION_ID = 0;
    /**
     * Extra keys that notify() writes and fireNotificationNew and the setup helpers read back, so
     * both sides must use the same constants.
     */
    public static final String TITLE           			 = "NOTIF_TITLE", 
    						   BODY    		             = "NOTIF_BODY",
    						   TICKER_TEXT               = "NOTIF_TICKER",
    						   TICKER_TEXT_TYPE          = "NOTIF_TICKER_TYPE",
    						   ICON_RESOURCE             = "NOTIF_ICON_RESOURCE",
    						   NUMBER_ANNOTATION         = "NOTIF_NUM_ANNOT",
    						   PLAY_SOUND         	     = "NOTIF_PLAY_SOUND",
    						   SOUND_KEY                 = "NOTIF_SOUND_KEY",
    						   SOUND_NAME                = "NOTIF_SOUND_NAME",
    						   
    						   VIBRATE                   = "NOTIF_VIBRATE",
    						   CANCEL_ON_SELECT          = "NOTIF_CANCEL_OS",
    						   REPEAT_UNTIL_ACKNOWLEDGE  = "NOTIF_RUA",
    						   ON_GOING                  = "NOTIF_ONGOING",
    						   ALERT_POLICY              = "NOTIF_POLICY",
    	                       NOTIFICATION_CONTENT_SEPERATOR = "\n",
    	                       NOTIFICATION_CODE_KEY = "com.selranex.zombie.notificationCodeKey",
    	                       ACTION_DATA_KEY = "com.selranex.zombie.actionDataKey",
    						   HAS_ACTION                = "NOTIF_HAS_ACTION";

    /**
     * Fixed millisecond lengths; a month is taken as 30 days, so MONTH_CALENDAR_UNIT_MS = 30 *
     * 86,400,000 = 2,592,000,000.
     */
    private static final long SECOND_CALENDAR_UNIT_MS  = 1000l;
    private static final long MINUTE_CALENDAR_UNIT_MS = 60l * SECOND_CALENDAR_UNIT_MS;
    private static final long HOUR_CALENDAR_UNIT_MS    = 60l * MINUTE_CALENDAR_UNIT_MS;
    private static final long DAY_CALENDAR_UNIT_MS     = 24l * HOUR_CALENDAR_UNIT_MS;
    private static final long WEEK_CALENDAR_UNIT_MS    = 7l  * DAY_CALENDAR_UNIT_MS;
    private static final long MONTH_CALENDAR_UNIT_MS   = 30l * DAY_CALENDAR_UNIT_MS;
    /**
     * Equals YEAR_CALENDAR_UNIT_MS / 4, that is 31,536,000,000 / 4.
     */
    private static final long QUARTER_CALENDAR_UNIT_MS = 7884000000l;
    private static final long YEAR_CALENDAR_UNIT_MS    = 365l * DAY_CALENDAR_UNIT_MS;
    
    /**
     * The weekday unit repeats weekly, and the ordinal weekday unit is approximated by the 30-day
     * month.
     */
    private static final long WEEKDAY_CALENDAR_UNIT_MS         = WEEK_CALENDAR_UNIT_MS;
    private static final long WEEKDAY_ORDINAL_CALENDAR_UNIT_MS = MONTH_CALENDAR_UNIT_MS;
    
    private static final long ERA_CALENDAR_UNIT_MS = YEAR_CALENDAR_UNIT_MS;
    
    // Calendar units are powers of two
    public static final int ERA_CALENDAR_UNIT      = 1 << 1; 
    /**
     * Each unit is a single distinct bit; mapIntervalToMilliseconds matches only exact single
     * values, so a combination of bits maps to 0.
     */
    public static final int YEAR_CALENDAR_UNIT     = 1 << 2;
    public static final int MONTH_CALENDAR_UNIT    = 1 << 3;
    public static final int DAY_CALENDAR_UNIT      = 1 << 4;
    public static final int HOUR_CALENDAR_UNIT     = 1 << 5;
    public static final int MINUTE_CALENDAR_UNIT   = 1 << 6;
    public static final int SECOND_CALENDAR_UNIT   = 1 << 7;
    public static final int WEEK_CALENDAR_UNIT     = 1 << 8;
    public static final int WEEKDAY_CALENDAR_UNIT  = 1 << 9;
    
    /**
     * eg 2nd TUE of the month or 3rd SAT of the month
     */
    
    public static final int WEEKDAY_ORDINAL_CALENDAR_UNIT = 1 << 10;
    public static final int QUARTER_CALENDAR_UNIT = 1 << 11;
    
    /**
     * Preference file name and keys for the push record history and the click data.
     */
    public static final String CACHE_GAME_UID_KEY   = "SLG_GAMEUID",
    					       CACHE_NOTIF_RECORD_KEY    = "SLG_PUSH_RECORD",
	                           PUSH_MSG             = "slg_push",
	                           PUSH_CLICK_DATA    = "slg_push_click_data",
	                           PUSH_CLICK_DATA_TYPE = "slg_push_click_data_type",
	                           PUSH_RECORD = "slg_push_record",
	                           PUSH_TYPE = "slg_push_type",
	                           PUSH_TIME = "slg_push_time";
    // android 8.0 对push进行了特殊的分组机制
    // channel id
    private static final String PUSH_CHANNEL_ID = "slg_event_notification_channel";
    // 点击push后进入的组件名
    public static final String MAIN_ACTIVITY_CLASS_NAME = "com.selranex.zombie.ZombieActivity";
    /**
     * Extra key carrying the activity class name through to LocalNotificationIntentService when a
     * notification has an action.
     */
    public static final String MAIN_ACTIVITY_CLASS_NAME_KEY = "com.selranex.zombie.ZombieActivityClassNameKey";

    public static boolean wasNotificationSelected = false;
    public static String selectedNotificationCode = "";
    public static byte[] selectedNotificationData = new byte[0];

    /**
     * Upper bound on inbox lines; addCurrentNotificationContent keeps at most min(this - 1, 4)
     * earlier lines plus the new one.
     */
    private int mMaxNotificationShow = 5;
	
	Context androidActivity;
	Context androidContext;
	NotificationManager notificationManager;

	
	/**
	 * The application context serves preferences and the notification manager, so they do not
	 * depend on the passed activity's lifetime.
	 */
	public LocalNotificationManager ( Context activity ) {
		super();
		androidActivity = activity;
		androidContext  = activity.getApplicationContext();
		notificationManager = (NotificationManager)androidContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Log.d(TAG, "LocalNotificationManager Called with activity: "+ activity.toString());
	}
	
	
	/**
	 * A SOUND_KEY of "1" or "" turns sound on, while a missing key yields null and turns it off.
	 * When sound is on, a push type found in the map gets that raw resource as its sound; any
	 * other type falls back to DEFAULT_ALL. Because setDefaults replaces the defaults, DEFAULT_ALL
	 * overrides the vibrate and lights defaults that fireNotificationNew set first.
	 */
	private void setupSound (Context context, Intent intent, NotificationCompat.Builder builder ) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        Bundle bundle    = intent.getExtras();
        String soundKey  = bundle.getString(SOUND_KEY);
        
        boolean soundEnable = false;

        if( "1".equals( soundKey ) || "".equals( soundKey )) {
            soundEnable = true;
        }

        Log.d( TAG, "volume soundKey "+ soundKey );
        if( soundEnable ) {
            // Maps push type strings to bundled raw sounds; only type "5" has one.
            final Map<String, Integer> soundMap = new HashMap<String, Integer>(){
                {
                    put("5", R.raw.push_building);
                }
            };
            if( bundle.containsKey(PUSH_TYPE) && soundMap.containsKey(bundle.getString(PUSH_TYPE)) ) {
                Log.d( TAG, "volume sound type "+ bundle.getString(PUSH_TYPE) );
                int soundResId = soundMap.get(bundle.getString(PUSH_TYPE));
                builder.setSound( Uri.parse( "android.resource://"+ context.getPackageName() +"/" + soundResId ) );
            }else {
                Log.d(TAG, "volume default");
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
        }else {
            Log.d(TAG,"volume no sound");
            // A null URI clears any sound on the builder.
            builder.setSound( null, AudioManager.STREAM_NOTIFICATION );
        }
        // Volume logging is diagnostic only and does not affect the notification.
        Log.d(TAG, "volume of STREAM_ALARM:" + audio.getStreamVolume(AudioManager.STREAM_ALARM));
        Log.d(TAG, "volume of STREAM_MUSIC:" + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Log.d(TAG, "volume of STREAM_NOTIFICATION:" + audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        Log.d(TAG, "volume of STREAM_RING:" + audio.getStreamVolume(AudioManager.STREAM_RING));
        Log.d(TAG, "volume of STREAM_SYSTEM:" + audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        
    }
	
	/**
	 * Only the ongoing flag is applied here; the builder already sets auto-cancel and the other
	 * options.
	 */
	private void setupMiscellaneous ( Intent intent, NotificationCompat.Builder builder ) {
        Bundle  bundle                            = intent.getExtras();
        boolean ongoing                           = bundle.getBoolean(ON_GOING);

        if ( ongoing ) {
        	builder.setOngoing( true );
        }
    }

	/**
	 * Stored in the same preferences file as the push records; commit() writes synchronously
	 * before returning.
	 */
	public void setPushClickData( String clickData ) {
        Log.d( TAG, "slg setNotifClickData"+ clickData );
        SharedPreferences pushSharedPreferences = this.androidContext.getSharedPreferences(CACHE_NOTIF_RECORD_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor pushRecordEditor = pushSharedPreferences.edit();
        pushRecordEditor.putString( PUSH_CLICK_DATA, clickData );
        pushRecordEditor.commit();
    }

    public void sendDataToXingcloud( String pushData, String action ) {
    }

    /**
     * Joins time, body and type with "[,]", and the type falls back to "0" when missing or blank.
     * For example, time "12345", body "Build done" and type "5" give "12345[,]Build done[,]5".
     */
    private String getPushRecordString( Intent intent ) {
        Bundle bundle = intent.getExtras();
        String notif_type = "0";
        if( bundle.containsKey(PUSH_TYPE) && !StringUtils.isBlank(bundle.getString(PUSH_TYPE)) ) {
            notif_type = bundle.getString(PUSH_TYPE);
        }
        final String[] newRecord = new String[]{bundle.getString(PUSH_TIME), bundle.getString(BODY), notif_type};
        return TextUtils.join("[,]", newRecord);
    }

    /**
     * Reads the stored list split on "[;]", appends this push's record and rejoins it. Stored
     * "a[;]b" plus record c becomes "a[;]b[;]c". The empty check matters because "".split would
     * yield one empty element, leaving a leading separator.
     */
    private void recordPush( Intent intent ) {
        SharedPreferences pushSharedPreferences = this.androidContext.getSharedPreferences(CACHE_NOTIF_RECORD_KEY, Context.MODE_PRIVATE);
        String cacheRecord = pushSharedPreferences.getString( PUSH_RECORD, "" );
        List<String> records = new ArrayList<String>();
        if( !"".equals(cacheRecord) ) {
            records = new ArrayList<String>(Arrays.asList(cacheRecord.split("\\[;\\]")));
        }
        records.add( getPushRecordString(intent) );
        SharedPreferences.Editor pushRecordEditor = pushSharedPreferences.edit();
        pushRecordEditor.putString( PUSH_RECORD, TextUtils.join("[;]", records) );
        pushRecordEditor.commit();
        Log.d( TAG, "slg recordPush "+ pushSharedPreferences.getString(PUSH_RECORD, "") );
    }

    /**
     * Does nothing while the app is in the foreground, so no notification is posted and no record
     * is kept. Otherwise it builds an inbox-style notification from the stored lines, wires a
     * click intent, replaces whatever was shown and records the push.
     */
    public void fireNotificationNew( Context context, Intent intent ) {
        if( isAppInForeground(context) ) {
            Log.d(TAG,"slg fireNotificationNew return due to App is running in foreground");
            return;
        }
            Log.d( TAG, "slg fireNotificationNew App is not running" );
            Bundle  bundle                       = intent.getExtras();
            
            
            boolean hasAction               = bundle.getBoolean(HAS_ACTION);
            
            Log.d(TAG, "Activity Class Name: " + hasAction );
            
            int iconResourceId               = bundle.getInt(ICON_RESOURCE);
            
            int numberAnnotation             = bundle.getInt(NUMBER_ANNOTATION);
            
            String tickerText                = bundle.getString(TICKER_TEXT);
            
            // Stays -1 when the extra is absent; notify() only writes it for positive message
            // types.
            int tickerTextType                = -1;
            if( bundle.containsKey(TICKER_TEXT_TYPE) ) {
            	tickerTextType = bundle.getInt(TICKER_TEXT_TYPE);
            }
            Log.d( TAG, "tickerTextType: " + tickerTextType);
            
            String title                     = bundle.getString(TITLE);
            
            String body                      = bundle.getString(BODY);
            
            String code                      = NOTIFICATION_UNIQUE_KEY;
            
            // Stores the body as the newest line and returns all kept lines joined with "\n",
            // newest first.
            String contentText               = this.addCurrentNotificationContent(body);
            
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        
            // Blank lines are left out of the inbox, but events.length still counts them when it
            // sets the badge number. For example, "B\nA" gives two lines and number 2.
            String[] events = contentText.split(NOTIFICATION_CONTENT_SEPERATOR);
            
            for (String str : events) {
                if ( str.trim().length() > 0 ) {
                	inboxStyle.addLine( str );
                }
            }
            
            inboxStyle.setBigContentTitle( title );
            
            // The channel id must match the one created in setupNotificationChannel.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
            mBuilder
                    .setSmallIcon(iconResourceId)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setTicker(tickerText)
                    .setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setNumber( events.length ); 
            
            // Setup sound
            setupSound( context, intent, mBuilder);
            setupMiscellaneous( intent, mBuilder );

            // Without an action this intent has no target component and carries only the MAIN
            // action and LAUNCHER category.
            Intent notificationIntent = new Intent();

            if ( hasAction ) {

                String activityClassName = bundle.getString(MAIN_ACTIVITY_CLASS_NAME_KEY);
                byte[] actionData = bundle.getByteArray(ACTION_DATA_KEY);

                // The click goes to the intent service, which receives the activity name, code,
                // raw action data and this push's record string.
                notificationIntent.setClassName(context, LocalNotificationIntentService.class.getName());
                notificationIntent.putExtra(MAIN_ACTIVITY_CLASS_NAME_KEY, activityClassName);
                Log.d(TAG, "Activity Class Name: " + activityClassName);
                notificationIntent.putExtra(NOTIFICATION_CODE_KEY, code);
                notificationIntent.putExtra(ACTION_DATA_KEY, actionData);
                notificationIntent.putExtra(PUSH_CLICK_DATA, getPushRecordString(intent));
                // The click data type is forwarded only for positive values, so the -1 default is
                // never sent.
                if( tickerTextType > 0 ) {
                    notificationIntent.putExtra( PUSH_CLICK_DATA_TYPE, tickerTextType );
                }
            }


            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // The request code is fixed through code, and FLAG_UPDATE_CURRENT makes the existing
            // PendingIntent carry the latest extras, so a click always sees the newest push.
            PendingIntent pendingIntent = 
                    PendingIntent.getService(context, 
                    				 		 code.hashCode(), 
                    				 		 notificationIntent, 
                    				 		 PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setStyle(inboxStyle);
            
            NotificationManager notificationManager = 
            		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // Clears every notification of this app before posting, so only this single combined
            // notification remains visible.
            notificationManager.cancelAll();
            notificationManager.notify(code.hashCode(), mBuilder.build());
            // Recorded only after posting; the foreground early return skips recording.
            this.recordPush( intent );
    }
	
	public void fireNotification(Context context, Intent intent) {

	}


	private void setupSound (Context context, Intent intent, Notification notification ) {
		int resourceId = R.raw.push_building;
		
	    Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + resourceId);
        notification.sound = soundUri;
	}
	
	/**
	 * A true flag adds the default vibration. Otherwise the pattern {0} has only a zero start
	 * delay and no on-time, so the device does not vibrate.
	 */
	private void setupVibrate ( Intent intent, Notification notification ) {
		boolean vibrate = intent.getExtras().getBoolean(VIBRATE);
		

        if ( vibrate ) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        else {
       	    long[] vibrateFlags = { 0 };
       	    notification.vibrate = vibrateFlags;
        }
	}
	
	private void setupLight ( Notification notification ) {
		notification.defaults |= Notification.DEFAULT_LIGHTS;
	}
	/**
	 * Translates the boolean extras into Notification flag bits. FLAG_ONLY_ALERT_ONCE is added
	 * only when the alert policy is exactly "firstNotification".
	 */
	private void setupMiscellaneous ( Intent intent, Notification notification ) {
		Bundle  bundle                            = intent.getExtras();
		boolean cancelOnSelect                    = bundle.getBoolean(CANCEL_ON_SELECT);
		boolean repeatAlertUntilAcknowledged      = bundle.getBoolean(REPEAT_UNTIL_ACKNOWLEDGE);
		boolean ongoing                           = bundle.getBoolean(ON_GOING);
		String  alertPolicy                       = bundle.getString(ALERT_POLICY);
		
        if ( cancelOnSelect ) {
        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        
        if ( repeatAlertUntilAcknowledged ) {
        	notification.flags |= Notification.FLAG_INSISTENT;
        }
        
        if ( alertPolicy.compareTo( "firstNotification") == 0 )  {	
        	notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        
        if ( ongoing ) {
        	notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
    }


	/**
	 * Before Lollipop the app counts as foreground when the top running task belongs to its
	 * package. From Lollipop on, it scans running processes for one with foreground importance and
	 * unknown reason, whose reflected processState is 2 and whose name equals the package. Any
	 * reflection failure is printed and the method returns false.
	 */
	public static boolean isAppInForeground(Context context) {
	    final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).topActivity;
	            if (topActivity.getPackageName().equals(context.getPackageName())) {
	                return true;
	            }
	        }
	    } else {
	        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
	        try {
	            // Looked up once before the loop; if the field is missing, the outer catch ends
	            // the scan with false.
	            Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
	            for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
	                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
						try {
							int state = field.getInt(app);
							// 2 is the hidden PROCESS_STATE_TOP value
							if (state == 2 && app.processName.equals(context.getPackageName())) {
								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return false;
	}

    /**
     * Maps one calendar unit bit to its fixed length, for example MINUTE_CALENDAR_UNIT (64) to
     * 60,000. Unknown values and combined bits fall to 0.
     */
    public static long mapIntervalToMilliseconds( int  intervalUnit ) {
    	switch ( intervalUnit ) {
    	case SECOND_CALENDAR_UNIT:
    		return SECOND_CALENDAR_UNIT_MS;
    		
    	case MINUTE_CALENDAR_UNIT:
    		return MINUTE_CALENDAR_UNIT_MS;
    		
    	case HOUR_CALENDAR_UNIT:
    		return HOUR_CALENDAR_UNIT_MS;
    		
    	case DAY_CALENDAR_UNIT:
    		return DAY_CALENDAR_UNIT_MS;
    		
    	case WEEK_CALENDAR_UNIT:
    		return WEEK_CALENDAR_UNIT_MS;
    		
    	case MONTH_CALENDAR_UNIT:
    		return MONTH_CALENDAR_UNIT_MS;
    		
    	case QUARTER_CALENDAR_UNIT:
    		return QUARTER_CALENDAR_UNIT_MS;
    		
    	case YEAR_CALENDAR_UNIT:
    		return YEAR_CALENDAR_UNIT_MS;
    		
    	case ERA_CALENDAR_UNIT:
    		return ERA_CALENDAR_UNIT_MS;
    		
    	case WEEKDAY_CALENDAR_UNIT:
    		return WEEKDAY_CALENDAR_UNIT_MS;
    		
    	case WEEKDAY_ORDINAL_CALENDAR_UNIT:
    		return WEEKDAY_ORDINAL_CALENDAR_UNIT_MS;
    		
    	default:
    		return 0l;
    	}
    }
	
	
	
	
	/**
	 * The intent's action is the notification code, so intents for different codes do not match
	 * one another and each code gets its own alarm.
	 */
	public void notify( LocalNotification localNotif ) {
		long notificationTime = localNotif.fireDate.getTime();
		Intent intent = new Intent( GameContext.getGameActivity(), NotificationReceiver.class );
		intent.setAction(localNotif.code);
		intent.putExtra(TITLE, localNotif.title);
		intent.putExtra(BODY, localNotif.body);
		intent.putExtra(PUSH_TYPE, localNotif.pushType);
		// Records when the alarm was scheduled, not when it will fire; this value becomes the time
		// field of the push record.
		intent.putExtra(PUSH_TIME, String.valueOf(System.currentTimeMillis()));
		intent.putExtra(TICKER_TEXT, localNotif.tickerText);
        intent.putExtra(NOTIFICATION_CODE_KEY, localNotif.code);
		
		intent.putExtra(ICON_RESOURCE, localNotif.iconResourceId);
		intent.putExtra(NUMBER_ANNOTATION, localNotif.numberAnnotation);
		
		intent.putExtra(PLAY_SOUND, localNotif.playSound);
		intent.putExtra(SOUND_KEY, localNotif.soundKey);
		intent.putExtra(SOUND_NAME, localNotif.soundName);
		
		intent.putExtra(VIBRATE, localNotif.vibrate);
		intent.putExtra(CANCEL_ON_SELECT, localNotif.cancelOnSelect);
		intent.putExtra(REPEAT_UNTIL_ACKNOWLEDGE, localNotif.repeatAlertUntilAcknowledged);
		intent.putExtra(ON_GOING, localNotif.ongoing);
		intent.putExtra(ALERT_POLICY, localNotif.alertPolicy);
		
		intent.putExtra(HAS_ACTION, localNotif.hasAction);
        intent.putExtra(ACTION_DATA_KEY, localNotif.actionData);
        // Written only for positive types, so fireNotificationNew keeps its -1 default otherwise.
        if( localNotif.messageType > 0 ) {
            intent.putExtra( TICKER_TEXT_TYPE, localNotif.messageType);
        }
		
		// The activity class name is only needed when the click routes through the intent service.
		if( localNotif.hasAction ) {
			intent.putExtra(MAIN_ACTIVITY_CLASS_NAME_KEY, localNotif.activityClassName);
		}
		
		// The request code comes from the notification code, so scheduling the same code again
		// replaces the earlier pending alarm, and FLAG_UPDATE_CURRENT gives it the new extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast( GameContext.getGameActivity(), 
																  localNotif.code.hashCode(), 
																  intent, 
																  PendingIntent.FLAG_UPDATE_CURRENT );
		// Taken from the game activity, like the intent and PendingIntent above.
		AlarmManager am = (AlarmManager)GameContext.getGameActivity().getSystemService( Context.ALARM_SERVICE );
		
		mapIntervalToMilliseconds( localNotif.repeatInterval );
		// A single alarm at the absolute wall-clock time fireDate, which can wake the device; on
		// API 19 and later set() may be delivered inexactly.
		am.set( AlarmManager.RTC_WAKEUP, notificationTime, pendingIntent);
	}
	

    
    /**
     * The intent built here targets NotificationReceiver with the code as its action, as notify()
     * builds it. An alarm is only cancelled if its intent matches on both the target component
     * and the action.
     */
    public void cancel(String notificationCode) {
    	Intent intent = new Intent(androidContext, NotificationReceiver.class);
    	intent.setAction(notificationCode);
    	
    	// The request code and intent mirror notify(). FLAG_CANCEL_CURRENT discards the existing
    	// PendingIntent and yields one that still matches the scheduled alarm for
    	// AlarmManager.cancel.
    	PendingIntent pi = PendingIntent.getBroadcast( androidContext, 
    												   notificationCode.hashCode(), 
    			                                       intent, 
    			                                       PendingIntent.FLAG_CANCEL_CURRENT );
    	AlarmManager am = getAlarmManager();
    	// Exceptions are logged so that removing the shown notification below still runs.
    	try {
    		am.cancel(pi);
    	}
    	catch( Exception e ) {
    		Log.e(TAG, "cancel Exception: " + e.getMessage() );
    	}

    	// Removes a shown notification posted with the code as tag and id
    	// STANDARD_NOTIFICATION_ID.
    	notificationManager.cancel( notificationCode, STANDARD_NOTIFICATION_ID);
    }


    private AlarmManager getAlarmManager() {
    	return (AlarmManager)androidContext.getSystemService( Context.ALARM_SERVICE );
    }
    
    
	/**
	 * Each key in the TAG preferences file is treated as a notification code, matching
	 * unpersistNotification, which removes entries by code. The entries stay stored;
	 * unpersistAllNotifications clears them.
	 */
	public void cancelAll() {
		SharedPreferences alarmSettings = androidContext.getSharedPreferences( TAG, Context.MODE_PRIVATE );
		Map<String, ?> allAlarms = alarmSettings.getAll();
		Set<String> alarmIds = allAlarms.keySet();
	    for ( String alarmId : alarmIds ) {
	    	Log.d( TAG, "Canceling notification with id: " + alarmId );
	    	cancel( alarmId );
	    }
		notificationManager.cancelAll();
	}


    public int getMaxNotificationShow() {
	    return mMaxNotificationShow;
    }

    /**
     * Values of zero or less are ignored, so the limit stays at least 1 and
     * addCurrentNotificationContent never gets a negative count of earlier lines.
     */
    public void setMaxNotificationShow(int maxNotificationShow) {
	    if ( maxNotificationShow > 0 )
		    this.mMaxNotificationShow = maxNotificationShow;
    }
	
	
    /**
     * Puts the new line first, then copies earlier lines from the top, up to maxOldLines. With the
     * default 5, stored "C\nB\nA" and content "D" give "D\nC\nB\nA". A line equal to the new
     * content is skipped but still uses a slot: with 2 slots, stored "B\nC\nA" and content "B"
     * give "B\nC".
     */
    public String addCurrentNotificationContent(String content) {
    	SharedPreferences contentSettings = getNotificationContentSP();

        String currentContent = contentSettings.getString( CURRENT_NOTIFICATION_CONTENT_KEY, "");

		// enforce maximum number of content lines
		String[] contentArr;
        StringBuilder sb = new StringBuilder(content);

        int maxOldLines = mMaxNotificationShow - 1;
        // The hard cap keeps the stored text at five lines or fewer, even when the limit is set
        // higher.
        if ( maxOldLines > 4 )
        	maxOldLines = 4;
        
        if (currentContent != null && currentContent.length() > 0) {
        	contentArr = currentContent.split(NOTIFICATION_CONTENT_SEPERATOR);
        	for ( int i = 0; i < contentArr.length && i < maxOldLines; i++ ) {
        		final String line = contentArr[i];
        		if ( !content.equals( line ) ) {
        			sb.append( NOTIFICATION_CONTENT_SEPERATOR );
        			sb.append( line );
        		}
        	}
        }

        SharedPreferences.Editor editor = contentSettings.edit();
        String newContent = sb.toString();
        editor.putString( CURRENT_NOTIFICATION_CONTENT_KEY, newContent );
        editor.commit();
        return newContent;
    }
    
    public String getCurrentNotificationContent() {
    	return getNotificationContentSP().getString(CURRENT_NOTIFICATION_CONTENT_KEY, "");
    }
    
    /**
     * Clears the whole content file, whose only key is the inbox text, so the next notification
     * starts with one line.
     */
    public void clearCurrentNotificationContent() {
    	SharedPreferences contentSettings = getNotificationContentSP();
        SharedPreferences.Editor editor = contentSettings.edit();
        editor.clear();
        editor.commit();
    }
    
    private SharedPreferences getNotificationContentSP() {
    	return androidContext.getSharedPreferences( CURRENT_NOTIFICATION_CONTENT, Context.MODE_PRIVATE );
    }
    
    

    /**
     * Writes into the TAG preferences file through the notification's own serialize; cancelAll
     * later reads that file's keys.
     */
    public void persistNotification( LocalNotification notification ) {
    	SharedPreferences alarmSettings = androidContext.getSharedPreferences( TAG, Context.MODE_PRIVATE );
    	notification.serialize( alarmSettings );
    }
    
    /**
     * Removes only the stored entry; the alarm stays scheduled unless cancel() is also called.
     */
    public void unpersistNotification( String notificationCode ) {
    	SharedPreferences alarmSettings = androidContext.getSharedPreferences( TAG, Context.MODE_PRIVATE );
    	SharedPreferences.Editor alarmSettingsEditor = alarmSettings.edit();
    	alarmSettingsEditor.remove( notificationCode );
    	alarmSettingsEditor.commit();
    }
    
    public void unpersistAllNotifications( ) {
    	SharedPreferences alarmSettings = androidContext.getSharedPreferences( TAG, Context.MODE_PRIVATE);
    	SharedPreferences.Editor alarmSettingsEditor = alarmSettings.edit();
    	alarmSettingsEditor.clear();
    	alarmSettingsEditor.commit();
    }

    /**
     * Creates the high-importance channel that fireNotificationNew posts to, with lights,
     * vibration and a fixed vibration pattern; the app name serves as both name and description.
     */
    public static void setupNotificationChannel(Context context){
        // Android O 才需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern( new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}

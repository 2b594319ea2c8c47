/*
 * Walks the user through the app's permissions in a fixed order, then relaunches the application.
 * The order is: optional runtime permissions one at a time, then the required batch, background
 * location, all-files access, battery-optimization exemption and overlay. Each step that opens a
 * system request sets the static waitForCheck flag and launches through an ActivityResultLauncher.
 * The launcher's callback clears the flag and calls checkPermissions again, so every pass restarts
 * from the top and skips what is already granted. Refusals are remembered in default
 * SharedPreferences, and refusing a required step for good clears app data and exits. The static
 * check(Context) lets other code test the required set without this activity.
 */
package com.normetec.prismandroid.vue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PermissionsActivity extends AppCompatActivity {

	/**
	 * Never requested as a runtime permission: isGranted maps this name to
	 * Environment.isExternalStorageManager, and it also serves as the preference key prefix when
	 * all-files access is refused.
	 */
	private static final String PERMISSION_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

	private static final int MY_PERMISSIONS_REQUEST_LOCATION = 12508;
	public static final int OVERLAY_REQUEST = 167;

	/**
	 * Both lists are filled once in the static block according to SDK level. In checkPermissions
	 * the optional ones are asked singly, before the required ones are requested as one batch.
	 */
	private static final List<String> REQUIRED_PERMISSIONS = new ArrayList<>();
	private static final List<String> OPTIONAL_PERMISSIONS = new ArrayList<>();

	private DrawerLayout drawerLayout;

	/**
	 * Static, so shared by every instance for the life of the class. alreadyCheck caches a
	 * successful check(Context). waitForCheck is true while a request launched from this flow is
	 * still outstanding.
	 */
	private static boolean alreadyCheck = false;
	private static boolean waitForCheck = false;
	private final Map<String, Boolean> permissionAsked = new HashMap<>();
	// TAG for logcat
	private String LOGCAT_TAG = "PermissionsAct";
	private boolean closeDrawerOnResume = false;
	private boolean exited = false;
	private AlertDialog navigationAppSelectionDialog = null;
	private boolean alreadyStartedNavigationApp = false;

	private RelativeLayout disclosureLayout = null;
	private ImageView disclosureIcon = null;
	private TextView disclosureTitle = null;
	private TextView disclosureContent = null;
	private ImageView disclosureImage = null;
	private Button disclosureYes = null;
	private Button disclosureNo = null;
	private TextView disclosurePrivacyPolicy = null;
	private AlertDialog disclaimerDialog = null;
	private AlertDialog permissionDialog = null;
	private AlertDialog permissionDeclinedTooManyTimesDialog = null;
	private boolean disclaimerAccepted = false;

	/**
	 * Receives both the required batch and single optional requests. A first denial only records a
	 * refusal. A denial of a permission already recorded as refused clears app data and exits, but
	 * only if it is required. Example: CAMERA denied twice leads to an exit on the second denial,
	 * while SEND_SMS denied twice just passes through, and the next pass treats it as settled.
	 */
	private final ActivityResultLauncher<String[]> permissionRequest = registerForActivityResult(new RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
		@Override
        public void onActivityResult(Map<String, Boolean> result) {
            // waitForCheck is reset even for an empty result map, so the checkPermissions call
            // below asks again.
            waitForCheck = false;
            for (Entry<String, Boolean> entry : result.entrySet()) {
                if (entry.getValue()) {
					Log.i(LOGCAT_TAG, "Permission has been accepted : " + entry.getKey());
				} else {
					Log.i(LOGCAT_TAG,  "Permission has been denied : " + entry.getKey());
					if (isPrefAlreadyRefused(entry.getKey())) {
						if (MetierCommun.estDedans(REQUIRED_PERMISSIONS, entry.getKey())) {
							final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
							am.clearApplicationUserData();
							exitWithPermissionIssue();
						}
					} else {
						setPrefRefused(entry.getKey());
					}
				}
            }
			// Re-entering the flow moves on to the next missing step; anything granted meanwhile
			// is skipped.
			checkPermissions();
        }
	});

    /**
     * Used only for background location. Unlike the other callbacks it leaves waitForCheck alone,
     * because the dialog button that launches it never sets the flag. A grant resumes the flow; a
     * denial records the refusal and clears app data at once, with no second chance.
     */
    private final ActivityResultLauncher<String[]> permissionBackGroundLocationRequest = registerForActivityResult(new RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
		@Override
        public void onActivityResult(Map<String, Boolean> result) {
            for (Entry<String, Boolean> entry : result.entrySet()) {
                if (entry.getValue()) {
					Log.i(LOGCAT_TAG, "Permission has been accepted : " + entry.getKey());
					checkPermissions();
				} else {
					Log.i(LOGCAT_TAG,  "Permission has been denied : " + entry.getKey());
					setPrefRefused(entry.getKey());
					final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					am.clearApplicationUserData();
				}
            }
        }
	});

    private final ActivityResultLauncher<Intent> lowBatteryRequestLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
        public void onActivityResult(ActivityResult result) {
            waitForCheck = false;
			PowerManager pm = (PowerManager) PrismApplication.getContext().getSystemService(POWER_SERVICE);
			// The outcome is judged by the current exemption state, not by the result code. Still
			// not being exempt is treated as a final refusal.
			if (!pm.isIgnoringBatteryOptimizations("com.normetec.prismandroid.cd17.recette")) {
				setPrefRefused(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.clearApplicationUserData();
				exitWithPermissionIssue();
			} else {
				checkPermissions();
			}
        }
	});

	/**
	 * Reçoit la réponse de l'utilisateur à l'intent de demande d'accès au stockage externe
	 */
    private final ActivityResultLauncher<Intent> externalStorageRequestLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
        public void onActivityResult(ActivityResult result) {
            waitForCheck = false;
			// Judged by the live all-files access state rather than the result code; a refusal
			// here is final on the first attempt.
			if (Environment.isExternalStorageManager()) {
				checkPermissions();
			} else {
				setPrefRefused(PERMISSION_EXTERNAL_STORAGE);
				final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.clearApplicationUserData();
				exitWithPermissionIssue();
			}
        }
	});

    private final ActivityResultLauncher<Intent> overlayRequestLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
        public void onActivityResult(ActivityResult result) {
            waitForCheck = false;
			// Same pattern as the storage callback: the live overlay state decides, and a refusal
			// is final on the first attempt.
			if (overlayActive()) {
				checkPermissions();
			} else {
				setPrefRefused(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.clearApplicationUserData();
				exitWithPermissionIssue();
			}
        }
	});

	static {
		// Write access is listed only up to Android 9; from Android 11, all-files access goes
		// through the settings step in checkPermissions. Example: on Android 12 the required list
		// holds six entries (battery, camera, two location, two Bluetooth), and on Android 9 it
		// holds five.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			REQUIRED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		REQUIRED_PERMISSIONS.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		REQUIRED_PERMISSIONS.add(Manifest.permission.CAMERA);
		REQUIRED_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		REQUIRED_PERMISSIONS.add(Manifest.permission.ACCESS_FINE_LOCATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			REQUIRED_PERMISSIONS.add(Manifest.permission.BLUETOOTH_CONNECT);
			REQUIRED_PERMISSIONS.add(Manifest.permission.BLUETOOTH_SCAN);
		}
		// Below API 35 this short-circuits without using the context. From API 35 it depends on
		// the restricted-settings app op, and any failure, including a null application context,
		// yields false, so SEND_SMS is left out.
		if (canAccessRestrictedPerm(PrismApplication.getContext())) {
			OPTIONAL_PERMISSIONS.add(Manifest.permission.SEND_SMS);
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			OPTIONAL_PERMISSIONS.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			OPTIONAL_PERMISSIONS.add(Manifest.permission.READ_PHONE_NUMBERS);
		}
		OPTIONAL_PERMISSIONS.add(Manifest.permission.CALL_PHONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkPermissions does not touch the disclosure views, so it can start the flow before
		// the layout is set; those views are bound afterwards.
		checkPermissions();
		
		setContentView(R.layout.permissions_activity);
		disclosureLayout = (RelativeLayout) findViewById(R.id.disclosure_layout);
		disclosureIcon = (ImageView) findViewById(R.id.disclosure_icon);
		disclosureTitle = (TextView) findViewById(R.id.disclosure_title);
		disclosureContent = (TextView) findViewById(R.id.disclosure_content);
		disclosureImage = (ImageView) findViewById(R.id.disclosure_image);
		disclosureYes = ((Button) findViewById(R.id.disclosure_button_yes));
		// Yes restarts the whole flow from the top; No leaves through exitWithPermissionIssue
		// without clearing app data.
		disclosureYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermissions();
			}
		});
		disclosureNo = ((Button) findViewById(R.id.disclosure_button_no));
		disclosureNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithPermissionIssue();
			}
		});
		// Keeps the screen awake while the user works through the permission screens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Vérifie que les permissions sont déjà accordées
	 * @return un booléen indiquant l'état des permissions
	 */
	public boolean check() {
		return check(this);
	}
	
	/**
	 * Vérifie que les permissions sont déjà accordées
	 * @param context Context
	 * @return un booléen indiquant l'état des permissions
	 */
	public static boolean check(Context context) {
		// Tests only the required permissions and all-files access. Background location, battery
		// exemption, overlay and optional permissions are not checked here. Once a pass succeeds,
		// alreadyCheck makes every later call return true without querying again.
		if (!alreadyCheck) {
			for (String permission : REQUIRED_PERMISSIONS) {
				if (!isGranted(context, permission)) {
					return false;
				}
			}
			if (!isExternalStorageGranted()) {
				return false;
			}
			alreadyCheck = true;
		}
		return true;
	}

	private Boolean isPowerSaveModeAndroid(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (powerManager != null) {
			return powerManager.isPowerSaveMode();
		}
		return false;
	}
	
	private boolean canAccessRestrictedPerm() {
		return canAccessRestrictedPerm(this);
	}
	
	public static boolean canAccessRestrictedPerm(Context context) {
		// Example: on API 34 this is true without any lookup; on API 35 it equals the app-op
		// result.
		return Build.VERSION.SDK_INT < 35 || hasAccessRestrictedPerm(context);
	}

	/**
	 * Affiche les permissions si elles ne sont pas déjà accordées
	 */
	private void checkPermissions() {
		// Si une demande a déjà été faite...on attend une modification de l'état
		// des permissions.
		if (waitForCheck) {
			// Pauses the calling thread for half a second and returns without asking anything. The
			// outstanding launcher's callback clears the flag and calls this method again, which
			// resumes the flow.
			try {
				Thread.sleep(500);
			} catch (Throwable e) {
			}
			return;
		}
		// Optional permissions come first, one per pass. The first missing one shows a rationale
		// or launches a single request, then ends the pass. Because false is passed as optional, a
		// permission already recorded as refused counts as settled and no longer blocks the flow.
		for (String optional : OPTIONAL_PERMISSIONS) {
			if (!askPermissionIfNotAllowed(optional, false)) {
				Log.i(LOGCAT_TAG, "PERMISSION OPTIONNELLE EN ATTENTE "+optional);
				return;
			}
		}
		if (!allIsGranted(REQUIRED_PERMISSIONS)) {
			// Toutes les permissions ne sont pas accordées
			waitForCheck = true;
			// The whole required list is sent, including entries already granted; the callback
			// decides per entry whether a denial is final.
			permissionRequest.launch(REQUIRED_PERMISSIONS.toArray(new String[0]));
		} else {
			// The remaining steps run strictly in sequence, each only once the previous one is
			// satisfied: background location, all-files access on API 30+, battery exemption,
			// overlay, then relaunch.
			if (!isBackgroundLocationEnabled()) {
				showPermissionBackgroundRationale();
			} else {
				// Past the grant check, askPermissionIfNotAllowed with onlyRationale returns false
				// on every path, so the settings screen opens, possibly after a rationale dialog
				// has also been shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()
						&& !askPermissionIfNotAllowed(PERMISSION_EXTERNAL_STORAGE, true, true)) {
					// Ouvre l'écran système d'accès à tous les fichiers
					waitForCheck = true;
					try {
						Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:com.normetec.prismandroid.cd17.recette"));
						externalStorageRequestLauncher.launch(intent);
					} catch (Exception e) {
						// If the app-specific screen cannot be launched, this falls back to the
						// general all-files access screen, with the same callback.
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
						externalStorageRequestLauncher.launch(intent);
					}
				} else {
					final Context context = PrismApplication.getContext();
					PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
					// The exemption is read through the application context's PowerManager for the
					// package name written out here, which is the same one the settings intent
					// targets.
					if (!pm.isIgnoringBatteryOptimizations("com.normetec.prismandroid.cd17.recette")) {
						waitForCheck = true;
						Intent intent = new Intent();
						intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						intent.setData(Uri.parse("package:com.normetec.prismandroid.cd17.recette"));
						lowBatteryRequestLauncher.launch(intent);
					} else {
				    	// The overlay is requested only when canDrawOverlays allows it, which is
				    	// always the case below API 35. Otherwise this step is skipped and the
				    	// flow finishes.
				    	if (canDrawOverlays() && !overlayActive()
				    			&& !askPermissionIfNotAllowed(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true, true)) {
							waitForCheck = true;
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
							intent.setData(Uri.parse("package:com.normetec.prismandroid.cd17.recette"));
							overlayRequestLauncher.launch(intent);
				    	} else {
				    		// C'est bon, toutes les autorisations ont été accordées, on continue
				    		onCreateWithPermissions();
				    	}
					}
				}
			}
		}
	}

	/**
	 * Détermine si une application dispose de l'autorisation restrictive ACCESS_RESTRICTED_SETTINGS
	 * 
	 * @param context le contexte auquel l'application est rattachée
	 * @return {@code true} si le droit est présent, {@code false} s'il ne l'est pas
	 */
	public static boolean hasAccessRestrictedPerm(Context context) {
		try {
			// Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED give false. Any exception,
			// such as a missing package or service, also gives false.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow("android:access_restricted_settings", applicationInfo.uid, applicationInfo.packageName);
			return (mode == AppOpsManager.MODE_ALLOWED);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Crée l'activité avec toutes les permissions accordées
	 */
	private void onCreateWithPermissions() {
		// Both branches end the same way. Calling check() still matters, because a full success
		// sets alreadyCheck for later callers.
		if (check()) {
			if (PrismAndroidActivity.getInstance() != null) {
				PrismAndroidActivity.getInstance().bringToFront();
			}
			// C'est bon, toutes les autorisations ont été accordées, on continue
			PrismApplication.relancer();
		} else {
			if (PrismAndroidActivity.getInstance() != null) {
				PrismAndroidActivity.getInstance().bringToFront();
			}
			// On reviens dans l'application
			PrismApplication.relancer();
		}

	}

	/**
	 * An empty list yields true; otherwise the loop stops at the first permission not granted.
	 */
	private boolean allIsGranted(List<String> permissions) {
		for (String permission : permissions) {
			if (!isGranted(permission)) {
				return false;
			}
		}
		return true;
	}

	private boolean askPermissionIfNotAllowed(String permission, boolean optional) {
		return askPermissionIfNotAllowed(permission, optional, false);
	}

	/**
	 * Returns true when the caller may move on: the permission is granted, or optional is false
	 * and a refusal is already recorded. Returns false when a dialog or request is now pending, or
	 * when onlyRationale is set and no rationale applied.
	 */
	private boolean askPermissionIfNotAllowed(String permission, boolean optional, boolean onlyRationale) {
		// Demande à l'utilisateur de valider les permissions soi par une
		// boite de dialogue, sois directement
		if (isGranted(permission)) {
			// L'autorisation a bien été accordée
			Log.i(LOGCAT_TAG, "Permission is granted : " + permission);
			return true;
		} 
		if (!optional && isPrefAlreadyRefused(permission)) {
			// L'autorisation n'est pas accordée, mais l'utilisateur a
			// déjà refusé, on continue
			Log.i(LOGCAT_TAG, "Permission is not granted (optional): " + permission);
			return true;
		}
		// The rationale is shown when the system reports the user has denied before. Its dialog
		// launches the request itself, so this path leaves waitForCheck unset.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			// Affiche le rational
			Log.i(LOGCAT_TAG, "Permission needs rationale check : " + permission);
			showPermissionRationale(permission);
		} else {
			if (onlyRationale) {
				return false;
			} else {
				// The flag is set before launching, so that passes started before the callback
				// arrives only pause and return.
				waitForCheck = true;
				Log.i(LOGCAT_TAG, "Permission is missing : " + permission);
				// Si la permission n'a jamais été demandée ou
				// que l'utilisateur a "ne plus afficher" la demande
				// alors on peut directement demander l'autorisation
				permissionRequest.launch(new String[] { permission });
			}
		}

		return false;
	}

	private static boolean isExternalStorageGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return Environment.isExternalStorageManager();
		}
		return true;
	}

	private boolean isGranted(String permission) {
		return isGranted(this, permission);
	}
	
	public static boolean isGranted(Context context, String permission) {
		// The match is case-insensitive. On API levels below 30 this special name always counts as
		// granted.
		if (permission.equalsIgnoreCase(PERMISSION_EXTERNAL_STORAGE)) {
			return isExternalStorageGranted();
		}
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean isBackgroundLocationEnabled() {
		// Before Android 10 there is no separate background location permission, so this step
		// counts as satisfied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}

	private void exitWithPermissionIssue() {
		// The activity is finished before quitter is called on the main activity instance.
		finish();
		PrismAndroidActivity.getInstance().quitter();
	}

	private boolean permissionAlreadyAsked(String permission) {
		Boolean already = permissionAsked.get(permission);
		return already != null && already;
	}

	/**
	 * The dialog cannot be cancelled by back or an outside tap. Its close button and any dismissal
	 * both lead to exitWithPermissionIssue. An earlier instance is dismissed before the new one is
	 * shown.
	 */
	private void showPermissionDeclinedTooManyTimesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.permission_declined_too_many_times_title);
		
		builder.setMessage(Html.fromHtml(getString(R.string.permission_declined_too_many_times_content)));
		
		builder.setNeutralButton(R.string.permission_declined_too_many_times_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitWithPermissionIssue();
			}
		});
		builder.setCancelable(false);
		builder.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				exitWithPermissionIssue();
			}
		});
		if (permissionDeclinedTooManyTimesDialog != null) {
			permissionDeclinedTooManyTimesDialog.dismiss();
		}
		permissionDeclinedTooManyTimesDialog = builder.create();
		permissionDeclinedTooManyTimesDialog.show();
	}

	private void showDisclosure(int iconId, int titleId, int contentId, int imageId, int yesId, OnClickListener yesOnClickListener, int noId, OnClickListener noOnClickListener, boolean showPrivacyPolicy) {
		disclosureIcon.setImageResource(iconId);
		disclosureTitle.setText(titleId);
		disclosureContent.setText(contentId);
		disclosureImage.setImageResource(imageId);
		disclosureYes.setText(yesId);
		disclosureYes.setOnClickListener(yesOnClickListener);
		disclosurePrivacyPolicy.setVisibility(showPrivacyPolicy ? View.VISIBLE : View.GONE);
		// When noId is 0 the No button is hidden and keeps whatever text it had before.
		if (noId != 0) {
			disclosureNo.setText(noId);
		}
		disclosureNo.setOnClickListener(noOnClickListener);
		disclosureNo.setVisibility(noId != 0 ? View.VISIBLE : View.GONE);
		disclosureLayout.setVisibility(View.VISIBLE);
	}

	private void showPermissionRationale(String permission) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Strings are looked up by name built from the permission, such as
			// "android.permission.CAMERA" plus ".title". If the content name is not found,
			// getIdentifier returns 0 and getString throws, so the catch below logs it and no
			// dialog appears.
			builder.setTitle(getResources().getIdentifier(permission + ".title", "string", getPackageName()));
			builder.setMessage(Html.fromHtml(getResources().getString(getResources().getIdentifier(permission + ".content", "string", getPackageName()))));
			builder.setPositiveButton(getResources().getIdentifier(permission + ".yes", "string", getPackageName()), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i(LOGCAT_TAG, "Permission is missing : " + permission);
					// Launches the single request directly; its result goes to the same callback
					// as the required batch.
					permissionRequest.launch(new String[] { permission });
				}
			});
			builder.setNegativeButton(getResources().getIdentifier(permission + ".no", "string", getPackageName()), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
					// A second refusal clears app data and exits. A first refusal is recorded and
					// the flow re-runs, and an optional permission recorded this way is then
					// skipped.
					if (isPrefAlreadyRefused(permission)) {
						final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						am.clearApplicationUserData();
						exitWithPermissionIssue();
					} else {
						setPrefRefused(permission);
						checkPermissions();
					}
				}
			});
			builder.setCancelable(false);
			if (permissionDialog != null) {
				permissionDialog.dismiss();
			}
			PrismUtils.afficherDialog(builder);
		} catch (Throwable e) {
			PrismLogs.log("ERR PERMISSION " + permission, e);
		}
	}

	private void showPermissionBackgroundRationale() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getIdentifier(Manifest.permission.ACCESS_BACKGROUND_LOCATION + ".title", "string", getPackageName()));
			builder.setMessage(Html.fromHtml(getResources().getString(getResources().getIdentifier(Manifest.permission.ACCESS_BACKGROUND_LOCATION + ".content", "string", getPackageName()))));
			builder.setPositiveButton(getResources().getIdentifier(Manifest.permission.ACCESS_BACKGROUND_LOCATION + ".yes", "string", getPackageName()), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i(LOGCAT_TAG, "Permission is missing : " + Manifest.permission.ACCESS_BACKGROUND_LOCATION);
					permissionBackGroundLocationRequest.launch(new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION });
				}
			});
			builder.setNegativeButton(getResources().getIdentifier(Manifest.permission.ACCESS_BACKGROUND_LOCATION + ".no", "string", getPackageName()), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
					// Refusing background location is final at once: no refusal is recorded, since
					// app data is cleared anyway.
					final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					am.clearApplicationUserData();
					exitWithPermissionIssue();
				}
			});
			builder.setCancelable(false);
			if (permissionDialog != null) {
				permissionDialog.dismiss();
			}
			PrismUtils.afficherDialog(builder);
		} catch (Throwable e) {
			PrismLogs.log("ERR PERMISSION " + Manifest.permission.ACCESS_BACKGROUND_LOCATION, e);
		}
	}

	private void setPrefRefused(String permission) {
		// Example key: "android.permission.CAMERA_refused". Clearing app data also removes these
		// flags, so refusal counts start over.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(permission + "_refused", true).apply();
	}

	private boolean isPrefAlreadyRefused(String permission) {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(permission + "_refused", false);
	}
	
	public boolean canDrawOverlays() {
		// Below API 35 this is always true. From API 35 it is true only when the
		// restricted-settings app op is allowed.
		if (canAccessRestrictedPerm()) {
			return true;
		}
		return false;
	}
	
	public boolean overlayActive() {
		// Reports the system's current overlay grant for this app, which is what the overlay step
		// and its callback test.
		return android.provider.Settings.canDrawOverlays(this);
	}
}

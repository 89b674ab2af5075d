/*
 * Runs one of many small deferred actions, chosen by the integer kind given at construction, so
 * that a single Runnable type can be posted to executors, handlers and views. Each instance holds
 * two untyped slots, argument and target, and run() casts them to the types its case expects, so a
 * kind paired with the wrong objects fails with ClassCastException. The cases cover messenger IPC
 * binding and request timeouts, API connection results, barcode scanner hand-off, measurement
 * runtime start-up and service calls, patron web-service requests, job continuation and listener
 * delivery, and a few view updates. Several private helpers hold the longer case bodies, and some
 * cases post this same instance again to run later.
 */
package app.task;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;

import api.ApiConnection;
import api.ListenerQueue;
import api.ServiceCallback;

import app.patron.BibDetailController;
import app.patron.PatronAccountController;

import binder.BinderProxy;

import camera.CameraHandle;
import camera.CameraOpener;
import camera.CameraSession;
import camera.ScannerPreviewView;

import talraria.alist4.m_opac2.activity.ScanActivity;

import util.ServiceUrlHelper;

import client.ApiClient;

import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.P_2;
import com.google.android.gms.internal.measurement.Y2_2;
import com.google.android.gms.internal.measurement.Z2_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.material.behavior.SwipeDismissBehavior;

import common.AccountAccessor;
import common.Checks;

import compat.ErrorLogger;
import compat.ViewFields;
import compat.ViewPoster;

import com.google.zxing.Result;

import drag.DragTracker;

import font.TypefaceListener;

import input.FieldBinding;
import input.FieldState;

import interceptor.EventHook;

import jobs.CancelListener;
import jobs.ChainStep;
import jobs.CompleteListener;
import jobs.ContinuationEntry;
import jobs.FailureListener;
import jobs.ImmediateExecutor;
import jobs.Job;
import jobs.ListenerEntry;
import jobs.Runners;
import jobs.SuccessListener;
import jobs.WrappedException;

import logging.LogChannel;

import measurement.AppIdResolver;
import measurement.AppIdentity;
import measurement.AppManager;
import measurement.AppMetadata;
import measurement.ConsentState;
import measurement.ConsentType;
import measurement.DelayedTask;
import measurement.EventStore;
import measurement.Flags;
import measurement.Holder;
import measurement.InitParams;
import measurement.LongPref;
import measurement.MeasurementComponent;
import measurement.MeasurementConfig;
import measurement.MeasurementLogger;
import measurement.MeasurementPrefs;
import measurement.MeasurementRuntime;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.MeasurementWorker;
import measurement.PrefTimer;
import measurement.ReferrerClient;
import measurement.ReferrerConnection;
import measurement.RemoteServiceClient;
import measurement.RuntimeComponent;
import measurement.RuntimeScope;
import measurement.SafeValue;
import measurement.ScreenInfo;
import measurement.ServiceBinder;
import measurement.ServiceHost;
import measurement.ServiceLink;
import measurement.SessionManager;
import measurement.ThreadCheck;
import measurement.UserPropertyRecord;

import menu.MenuState;

import model.SelectableItem;

import platform.InstantAppCheck;
import platform.PackageWrappers;

import popup.MenuPresenter;
import popup.OverflowWindow;
import popup.TextChangeWatcher;

import prefstore.StringPref;

import scanner.ResultHandler;
import scanner.ScannerLayout;

import app.service.PatronService;

import status.ConnectionStatus;

import util.DialogFactory;
import util.SoapClient;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {

   /**
    * Selects the branch taken by run(); values 0 to 28 have their own cases, and any other value,
    * negative ones included, reaches the default branch that detaches a text watcher.
    */
   public final int kind;
   /**
    * Meaning depends on kind: the input or payload of the action, such as a typeface, a binder, a
    * request or a callable.
    */
   public final Object argument;
   /**
    * Meaning depends on kind: usually the object the action is applied to, such as a connection, a
    * job or a view.
    */
   public final Object target;

   /**
    * The first parameter is stored in target and the second in argument, the reverse of the
    * four-parameter constructor; for example new DispatchTask(r, v, 1) runs ((Receiver)
    * r).receive(v).
    */
   public DispatchTask(Object argument, Object target, int i) {
      this.kind = i;
      this.target = argument;
      this.argument = target;
   }

   public DispatchTask(ReferrerConnection connection, B_2 referrerService, ReferrerConnection unused) {
      // Kind is fixed at 8; the third parameter is never read and only makes this overload
      // distinct.
      this.kind = 8;
      this.argument = connection;
      this.target = referrerService;
   }

   // Variant that takes the argument before the target.
   public DispatchTask(Object argument, Object target, int i, boolean argumentFirst) {
      // The boolean is never read: true and false both store the parameters in the order given.
      this.kind = i;
      this.argument = argument;
      this.target = target;
   }

   public DispatchTask(SwipeDismissBehavior behavior, View view, boolean unused) {
      // Kind is fixed at 26, the swipe settle loop; the boolean is never read.
      this.kind = 26;
      this.argument = behavior;
      this.target = view;
   }

   /**
    * Every case returns after its own work, so only one action runs per call; cases 2, 3 and 19 to
    * 25 depend on the lock or listener wiring of the objects they receive.
    */
   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         // The holder may carry no listener yet; then the typeface is dropped rather than queued.
         TypefaceListener listener = (TypefaceListener)((Holder)this.target).value;
         if(listener != null) {
            listener.onTypeface((Typeface)this.argument);
         }
         return;
      }
      case 1:
         ((Receiver)this.target).receive(this.argument);
         return;
      case 2: {
         // Called when a service binder arrives; locking the connection keeps messenger and state
         // consistent with timeOutRequest, which takes the same lock.
         IpcConnection connection = (IpcConnection)this.target;
         IBinder binder = (IBinder)this.argument;
         synchronized (connection) {
            // A null binder fails the connection with code 0 and leaves the messenger unset.
            if (binder == null) {
               connection.fail("Null service connection", 0);
            } else {
               try {
                  // If wrapping the binder throws RemoteException, the connection fails and
                  // returns before state changes, so no follow-up task is queued.
                  connection.messenger = new e1_2(binder);
               }
               catch (RemoteException remoteException) {
                  connection.fail(remoteException.getMessage(), 0);
                  return;
               }

               // State becomes 2 only after the messenger exists, and only then is a
               // ConnectionTask of kind 1 handed to the client's executor, which must be a
               // ScheduledExecutorService or the cast fails.
               connection.state = 2;
               ((ScheduledExecutorService)connection.client.executor).execute(new ConnectionTask(connection, 1));
            }
         }
         return;
      }
      case 3:
         timeOutRequest();
         return;
      case 4: {
         // The connection is looked up again by the callback's api key; if it is no longer in the
         // manager's map, the status is ignored.
         ServiceCallback callback = (ServiceCallback)this.argument;
         ApiConnection apiConnection = (ApiConnection)callback.manager.connections.get(callback.apiKey);
         if(apiConnection != null) {
            ConnectionStatus status = (ConnectionStatus)this.target;
            // Status code 0 is handled as success; any other status is passed unchanged to
            // onFailed.
            if(status.code == 0) {
               callback.connected = true;
               ApiClient apiClient = callback.client;
               // Clients that need sign-in fetch the service only when an account accessor is
               // present, using the callback's scopes; others fetch with no accessor and the
               // client's default scopes.
               if(apiClient.needsSignIn()) {
                  if(callback.connected) {
                     AccountAccessor accessor = callback.accountAccessor;
                     if(accessor != null) {
                        apiClient.fetchService(accessor, callback.scopes);
                     }
                  }
               } else {
                  // A SecurityException here disconnects the client and reports a new
                  // ConnectionStatus with code 10 to the connection.
                  try {
                     apiClient.fetchService(null, apiClient.defaultScopes());
                  } catch (SecurityException securityException) {
                     Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                     apiClient.disconnect("Failed to get service from broker.");
                     apiConnection.onFailed(new ConnectionStatus(10), null);
                  }
               }
            } else {
               apiConnection.onFailed(status, null);
            }
         }
         return;
      }
      case 5: {
         // A null camera means the open attempt produced nothing; the preview view then receives
         // null instead of a handle.
         CameraRequest request = (CameraRequest)this.argument;
         ScannerPreviewView previewView = ((CameraOpener)request.opener).view;
         int cameraId = request.cameraId;
         Camera camera = (Camera)this.target;
         previewView.setupCameraPreview(camera == null ? null : new CameraHandle(camera, cameraId));
         return;
      }
      case 6: {
         ScannerLayout layout = (ScannerLayout)this.argument;
         ResultHandler handler = layout.resultHandler;
         // The handler is cleared before anything else, so a second result delivered to the same
         // layout finds null and cannot set a result or finish the activity twice.
         layout.resultHandler = null;
         CameraSession session = layout.cameraSession;
         if(session != null) {
            // The camera session is stopped even when no handler is attached.
            session.stop();
         }

         if(handler != null) {
            // The handler must be a ScanActivity; any other ResultHandler implementation fails on
            // this cast.
            Activity activity = (ScanActivity)handler;
            Intent intent = new Intent();
            Result result = (Result)this.target;
            // The decoded text and the barcode format name travel back as extras with RESULT_OK,
            // and finish() returns control to the activity that started the scan.
            intent.putExtra("SCAN_RESULT", result.getText());
            intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
         }
         return;
      }
      case 7: {
         ((RuntimeScope)this.target).checkAlive();
         // On the main thread this same task is reposted to the runtime's worker, so the body
         // below always runs off the main thread.
         if(ThreadCheck.isMainThread()) {
            ((RuntimeScope)this.target).worker().post(this);
         } else {
            // scheduledAt is read and cleared before executing, so a delayed task whose
            // scheduledAt is already 0 is skipped, and a second run of this instance does nothing.
            boolean scheduled = ((DelayedTask)this.argument).scheduledAt != 0L;
            ((DelayedTask)this.argument).scheduledAt = 0L;
            if(scheduled) {
               ((DelayedTask)this.argument).execute();
            }
         }
         return;
      }
      case 8: {
         // Built by the kind 8 constructor; requires the measurement worker to be initialized and
         // the current thread to be that worker.
         ReferrerConnection connection = (ReferrerConnection)this.argument;
         ReferrerClient referrerClient = connection.owner;
         B_2 referrerService = (B_2)this.target;
         MeasurementRuntime runtime = referrerClient.runtime;
         MeasurementWorker worker = runtime.worker;
         MeasurementRuntime.requireInitialized(worker);
         worker.checkOnWorker();
         // The request bundle carries only this connection's package name.
         Bundle request = new Bundle();
         request.putString("package_name", connection.packageName);

         try {
            BinderProxy proxy = (z)referrerService;
            Parcel data = proxy.obtainParcel();
            y_2.c(data, request);
            Parcel reply = proxy.transact(data, 1);
            // The reply Bundle is read before the parcel is recycled; a null Bundle is logged as
            // an error rather than thrown.
            Bundle response = (Bundle)y_2.a(reply, Bundle.CREATOR);
            reply.recycle();
            if(response == null) {
               MeasurementLogger logger = runtime.logger;
               MeasurementRuntime.requireInitialized(logger);
               logger.error.log("Install Referrer Service returned a null response");
            }
         } catch (Exception exception) {
            // Any exception from the binder call is logged with its message.
            MeasurementLogger logger = runtime.logger;
            MeasurementRuntime.requireInitialized(logger);
            String message = exception.getMessage();
            logger.error.logArg(message, "Exception occurred while retrieving the Install Referrer");
         }

         MeasurementWorker workerAfter = runtime.worker;
         MeasurementRuntime.requireInitialized(workerAfter);
         workerAfter.checkOnWorker();
         throw new IllegalStateException("Unexpected call on client side");
      }
      case 9: {
         // Starts the measurement runtime on its worker thread: component, app identity, event
         // store and remote service client are created and stored on the runtime first, then
         // utils, prefs and app identity are initialized in that order, then consent, app ids and
         // the first service call follow.
         MeasurementRuntime runtime = (MeasurementRuntime)this.argument;
         MeasurementWorker worker = runtime.worker;
         MeasurementRuntime.requireInitialized(worker);
         worker.checkOnWorker();
         MeasurementConfig config = runtime.config;
         ((MeasurementRuntime)config.runtime).getClass();
         // Each new part is started or initialized before it is stored on the runtime, so later
         // steps read ready objects.
         MeasurementComponent component = new MeasurementComponent(runtime);
         component.start();
         runtime.component = component;
         InitParams params = (InitParams)this.target;
         AppIdentity newIdentity = new AppIdentity(runtime, params.configVersion);
         newIdentity.initialize();
         runtime.appIdentity = newIdentity;
         EventStore eventStore = new EventStore(runtime);
         eventStore.initialize();
         runtime.eventStore = eventStore;
         RemoteServiceClient remoteClient = new RemoteServiceClient(runtime);
         remoteClient.initialize();
         runtime.remoteService = remoteClient;
         MeasurementUtils utils = runtime.utils;
         // Utils, prefs and app identity each keep an initialized flag; running kind 9 twice on
         // the same runtime throws here with "Can't initialize twice".
         if(utils.initialized) {
            throw new IllegalStateException("Can't initialize twice");
         }

         utils.checkOnWorker();
         // A seed of 0 gets one retry; if the retry is also 0, a warning is logged and that second
         // value is still stored.
         Random random = new SecureRandom();
         long seed = random.nextLong();
         if(seed == 0L) {
            seed = random.nextLong();
            if(seed == 0L) {
               MeasurementLogger utilsLogger = ((MeasurementRuntime)utils.runtime).logger;
               MeasurementRuntime.requireInitialized(utilsLogger);
               utilsLogger.warn.log("Utils falling back to Random for random id");
            }
         }

         utils.randomSeed.set(seed);
         MeasurementRuntime utilsRuntime = (MeasurementRuntime)utils.runtime;
         // registerComponent is called once for each of utils, prefs and app identity here; near
         // the end initializedComponents is compared with expectedComponents.
         utilsRuntime.registerComponent();
         utils.initialized = true;
         MeasurementPrefs prefs = runtime.prefs;
         if(prefs.initialized) {
            throw new IllegalStateException("Can't initialize twice");
         }

         // Mode 0 is Context.MODE_PRIVATE; hasBeenOpened keeps the value read before the write, so
         // the very first launch sees false and later launches see true.
         prefs.preferences = ((MeasurementRuntime)prefs.runtime).context.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
         prefs.hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false);
         if(!prefs.hasBeenOpened) {
            SharedPreferences.Editor openedEditor = prefs.preferences.edit();
            openedEditor.putBoolean("has_been_opened", true);
            openedEditor.apply();
         }

         // A negative flag value is clamped to 0 before building the timer.
         prefs.sampler = new PrefTimer(prefs, Math.max(0L, ((Long)Flags.timerFlag.value(null)).longValue()));
         ((MeasurementRuntime)prefs.runtime).registerComponent();
         prefs.initialized = true;
         AppIdentity appIdentity = runtime.appIdentity;
         if(appIdentity.initialized) {
            throw new IllegalStateException("Can't initialize twice");
         }

         MeasurementRuntime identityRuntime = (MeasurementRuntime)appIdentity.runtime;
         Context context = identityRuntime.context;
         String resourcePackage = identityRuntime.resourcePackage;
         String packageName = context.getPackageName();
         PackageManager packageManager = context.getPackageManager();
         MeasurementLogger logger = identityRuntime.logger;
         // These defaults stay in place when there is no package manager, when package info is
         // null or when the package lookup fails.
         int versionCode = Integer.MIN_VALUE;
         String versionName = "Unknown";
         String installer = "unknown";
         // The labeled block lets a successful lookup, or a null package info, break out without
         // logging; only a NameNotFoundException reaches the error log below.
         identity: {
            if(packageManager == null) {
               MeasurementRuntime.requireInitialized(logger);
               SafeValue appId = MeasurementLogger.safe(packageName);
               logger.error.logArg(appId, "PackageManager is null, app identity information might be inaccurate. appId");
            } else {
               try {
                  // If this throws IllegalArgumentException, installer keeps "unknown" after the
                  // error is logged.
                  installer = packageManager.getInstallerPackageName(packageName);
               } catch (IllegalArgumentException illegalArgumentException) {
                  MeasurementRuntime.requireInitialized(logger);
                  SafeValue appId = MeasurementLogger.safe(packageName);
                  logger.error.logArg(appId, "Error retrieving app installer package name. appId");
               }

               // A null installer becomes "manual_install" and "com.android.vending" becomes an
               // empty string; any other name is kept as returned.
               if(installer == null) {
                  installer = "manual_install";
               } else if("com.android.vending".equals(installer)) {
                  installer = "";
               }

               String appName = "Unknown";
               try {
                  PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                  // A null package info exits with the defaults and logs nothing.
                  if(packageInfo == null) {
                     break identity;
                  }

                  CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                  // An empty label falls back to "Unknown"; appName is used only by the error log
                  // below.
                  appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                  versionName = packageInfo.versionName;
                  versionCode = packageInfo.versionCode;
                  break identity;
               } catch (PackageManager.NameNotFoundException nameNotFoundException) {
               }

               MeasurementRuntime.requireInitialized(logger);
               SafeValue appId = MeasurementLogger.safe(packageName);
               logger.error.logArgs("Error retrieving package info. appId, appName", appId, appName);
            }
         }

         appIdentity.packageName = packageName;
         appIdentity.installer = installer;
         appIdentity.versionName = versionName;
         appIdentity.versionCode = versionCode;
         appIdentity.lastUpdate = 0L;
         String appIdOverride = identityRuntime.appIdOverride;
         // The override applies only when appIdOverride is non-empty and the origin is exactly
         // "am".
         boolean useOverride = !TextUtils.isEmpty(appIdOverride) && "am".equals(identityRuntime.origin);
         int collectionState = identityRuntime.collectionState();
         // States 0 to 7 each log their own message, and every other value is logged as denied
         // storage consent; only state 0 leads to the later enabled-for-package log.
         switch(collectionState) {
         case 0:
            MeasurementRuntime.requireInitialized(logger);
            logger.verbose.log("App measurement collection enabled");
            break;
         case 1:
            MeasurementRuntime.requireInitialized(logger);
            logger.info.log("App measurement deactivated via the manifest");
            break;
         case 2:
            MeasurementRuntime.requireInitialized(logger);
            logger.verbose.log("App measurement deactivated via the init parameters");
            break;
         case 3:
            MeasurementRuntime.requireInitialized(logger);
            logger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
            break;
         case 4:
            MeasurementRuntime.requireInitialized(logger);
            logger.info.log("App measurement disabled via the manifest");
            break;
         case 5:
            MeasurementRuntime.requireInitialized(logger);
            logger.verbose.log("App measurement disabled via the init parameters");
            break;
         case 6:
            MeasurementRuntime.requireInitialized(logger);
            logger.serviceWarn.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
            break;
         case 7:
            MeasurementRuntime.requireInitialized(logger);
            logger.info.log("App measurement disabled via the global data collection setting");
            break;
         default:
            MeasurementRuntime.requireInitialized(logger);
            logger.info.log("App measurement disabled due to denied storage consent");
            break;
         }

         // Both ids start empty; when a Google app id resolves, the admob id is replaced by the
         // resource lookup, even over an override, so override "a" with no admob_app_id resource
         // ends as null.
         appIdentity.googleAppId = "";
         appIdentity.admobAppId = "";
         if(useOverride) {
            appIdentity.admobAppId = appIdOverride;
         }

         try {
            String googleAppId = AppIdResolver.resolveGoogleAppId(context, resourcePackage);
            appIdentity.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
            if(!TextUtils.isEmpty(googleAppId)) {
               Resources resources = context.getResources();
               // When no resource package is configured, the package from AppIdResolver is
               // searched.
               int identifier = resources.getIdentifier("admob_app_id", "string", TextUtils.isEmpty(resourcePackage) ? AppIdResolver.resourcePackage(context) : resourcePackage);
               String admobAppId;
               // getIdentifier returns 0 when no such resource exists, so the admob id is then
               // null.
               if(identifier != 0) {
                  try {
                     admobAppId = resources.getString(identifier);
                  } catch (Resources.NotFoundException notFoundException) {
                     admobAppId = null;
                  }
               } else {
                  admobAppId = null;
               }

               appIdentity.admobAppId = admobAppId;
            }

            if(collectionState == 0) {
               MeasurementRuntime.requireInitialized(logger);
               // Logs the Google app id, or the admob id when the Google app id is empty.
               logger.verbose.logArgs("App measurement enabled for app package, google app id", appIdentity.packageName, TextUtils.isEmpty(appIdentity.googleAppId) ? appIdentity.admobAppId : appIdentity.googleAppId);
            }
         } catch (IllegalStateException illegalStateException) {
            // A failure while resolving keeps whatever ids were set before the exception.
            MeasurementRuntime.requireInitialized(logger);
            SafeValue appId = MeasurementLogger.safe(packageName);
            logger.error.logArgs("Fetching Google App Id failed with exception. appId", appId, illegalStateException);
         }

         // The metadata entry holds the resource id of a string array of event names;
         // safelistedEvents stays null unless a valid list is found.
         appIdentity.safelistedEvents = null;
         MeasurementConfig identityConfig = identityRuntime.config;
         identityConfig.getClass();
         Checks.checkNotEmpty("analytics.safelisted_events");
         BaseBundle metadata = identityConfig.metadata();
         MeasurementRuntime configRuntime = (MeasurementRuntime)identityConfig.runtime;
         Integer arrayId;
         // A null metadata bundle is logged; a bundle without the key gives no array id and no
         // log.
         if(metadata == null) {
            MeasurementLogger configLogger = configRuntime.logger;
            MeasurementRuntime.requireInitialized(configLogger);
            configLogger.error.log("Failed to load metadata: Metadata bundle is null");
            arrayId = null;
         } else if(metadata.containsKey("analytics.safelisted_events")) {
            arrayId = metadata.getInt("analytics.safelisted_events");
         } else {
            arrayId = null;
         }

         List safelisted;
         if(arrayId != null) {
            try {
               // A missing array resource is logged and treated as no list.
               String[] eventNames = configRuntime.context.getResources().getStringArray(arrayId);
               if(eventNames != null) {
                  safelisted = Arrays.asList(eventNames);
               } else {
                  safelisted = null;
               }
            } catch (Resources.NotFoundException notFoundException) {
               MeasurementLogger configLogger = configRuntime.logger;
               MeasurementRuntime.requireInitialized(configLogger);
               configLogger.error.logArg(notFoundException, "Failed to load string array from metadata: resource not found");
               safelisted = null;
            }
         } else {
            safelisted = null;
         }

         // The list is only kept when it is absent or every name in it is valid.
         safelist: {
            if(safelisted != null) {
               // An empty list is logged and ignored, leaving safelistedEvents null.
               if(safelisted.isEmpty()) {
                  MeasurementRuntime.requireInitialized(logger);
                  logger.serviceWarn.log("Safelisted event list is empty. Ignoring");
                  break safelist;
               }

               // The first name that fails isValidName exits the block, so one bad name discards
               // the whole list; with two names where the second fails, nothing is stored.
               Iterator eventIterator = safelisted.iterator();
               while(eventIterator.hasNext()) {
                  String eventName = (String)eventIterator.next();
                  MeasurementUtils eventUtils = identityRuntime.utils;
                  MeasurementRuntime.requireReady(eventUtils);
                  if(!eventUtils.isValidName("safelisted event", eventName)) {
                     break safelist;
                  }
               }
            }

            appIdentity.safelistedEvents = safelisted;
         }

         // Without a package manager the instant-app flag is 0 without checking.
         if(packageManager != null) {
            appIdentity.instantAppFlag = InstantAppCheck.isInstant(context) ? 1 : 0;
         } else {
            appIdentity.instantAppFlag = 0;
         }

         identityRuntime.registerComponent();
         // Only now is the identity marked initialized, after every field above has been filled.
         appIdentity.initialized = true;
         MeasurementLogger runtimeLogger = runtime.logger;
         MeasurementRuntime.requireInitialized(runtimeLogger);
         config.sdkVersion();
         Long version = 68000L;
         LogChannel info = runtimeLogger.info;
         info.logArg(version, "App measurement initialized, version");
         MeasurementRuntime.requireInitialized(runtimeLogger);
         info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
         // The debug hint is logged only when no app id override is set; if the debug system
         // property equals this package id, the enabled message is shown, otherwise the command to
         // enable it.
         String debugPackage = newIdentity.packageId();
         if(TextUtils.isEmpty(runtime.appIdOverride)) {
            if(TextUtils.isEmpty(debugPackage) ? false : utilsRuntime.config.systemProperty("debug.firebase.analytics.app").equals(debugPackage)) {
               MeasurementRuntime.requireInitialized(runtimeLogger);
               info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
               MeasurementRuntime.requireInitialized(runtimeLogger);
               info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(debugPackage)));
            }
         }

         MeasurementRuntime.requireInitialized(runtimeLogger);
         runtimeLogger.debug.log("Debug-level message logging enabled");
         // A mismatch between expected and registered components is only logged; start-up
         // continues and started is set regardless.
         int expected = runtime.expectedComponents;
         AtomicInteger initializedCount = runtime.initializedComponents;
         if(expected != initializedCount.get()) {
            MeasurementRuntime.requireInitialized(runtimeLogger);
            Integer expectedValue = runtime.expectedComponents;
            Integer actualValue = initializedCount.get();
            runtimeLogger.error.logArgs("Not all components initialized", expectedValue, actualValue);
         }

         runtime.started = true;
         P_2 initData = params.initData;
         MeasurementWorker runtimeWorker = runtime.worker;
         MeasurementRuntime.requireInitialized(runtimeWorker);
         runtimeWorker.checkOnWorker();
         MeasurementRuntime.requireReady(prefs);
         ConsentState consent = prefs.consent();
         prefs.checkOnWorker();
         SharedPreferences sharedPreferences = prefs.sharedPrefs();
         // 100 is the default both for the source chosen now and for the stored source when
         // "consent_source" was never written.
         int consentSource = 100;
         int storedSource = sharedPreferences.getInt("consent_source", 100);
         Object configOwner = config.runtime;
         Boolean allowAdStorage = config.metadataFlag("google_analytics_default_allow_ad_storage");
         Boolean allowAnalyticsStorage = config.metadataFlag("google_analytics_default_allow_analytics_storage");
         long startTime = runtime.startTime;
         AppManager appManager = runtime.appManager;
         ConsentState initialConsent;
         // Manifest default flags win when either is set and source -10 may be used; otherwise,
         // with an app id and a stored source of 0, 10, 30 or 40, defaults are applied at -10;
         // otherwise, with no app id, a non-default init bundle is applied at 30; otherwise
         // nothing new is applied.
         if((allowAdStorage != null || allowAnalyticsStorage != null) && prefs.canSetConsentSource(-10)) {
            initialConsent = new ConsentState(allowAdStorage, allowAnalyticsStorage);
            consentSource = -10;
         } else if(!TextUtils.isEmpty(runtime.identity().appId()) && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
            MeasurementRuntime.requireActive(appManager);
            appManager.applyConsent(ConsentState.defaults, -10, startTime);
            initialConsent = null;
         } else if(TextUtils.isEmpty(runtime.identity().appId()) && initData != null) {
            Bundle consentBundle = initData.p;
            if(consentBundle != null && prefs.canSetConsentSource(30)) {
               initialConsent = ConsentState.fromBundle(consentBundle);
               if(!initialConsent.equals(ConsentState.defaults)) {
                  consentSource = 30;
               } else {
                  initialConsent = null;
               }
            } else {
               initialConsent = null;
            }
         } else {
            initialConsent = null;
         }

         // A chosen initial consent is applied with its source and also replaces the stored
         // consent that updateConsent receives next.
         if(initialConsent != null) {
            MeasurementRuntime.requireActive(appManager);
            appManager.applyConsent(initialConsent, consentSource, startTime);
            consent = initialConsent;
         }

         MeasurementRuntime.requireActive(appManager);
         appManager.updateConsent(consent);
         LongPref firstOpen = prefs.firstOpen;
         // First open is written only while it is still 0, so only the first start records its
         // time.
         if(firstOpen.get() == 0L) {
            MeasurementRuntime.requireInitialized(runtimeLogger);
            Long firstOpenTime = startTime;
            runtimeLogger.verbose.logArg(firstOpenTime, "Persisting first open");
            firstOpen.set(startTime);
         }

         MeasurementRuntime.requireActive(appManager);
         ReferrerClient referrerClient = appManager.referrerClient;
         // The stored referrer value is cleared only when the client can and should connect.
         if(referrerClient.canConnect() && referrerClient.shouldConnect()) {
            MeasurementPrefs referrerPrefs = referrerClient.runtime.prefs;
            MeasurementRuntime.requireReady(referrerPrefs);
            referrerPrefs.referrerPref.set(null);
         }

         // When uploading is not possible, nothing is written beyond the final ready flag; an
         // enabled runtime only logs each missing permission, receiver or service and then that
         // uploading is impossible.
         if(!runtime.canUpload()) {
            if(runtime.isEnabled()) {
               MeasurementRuntime.requireReady(utils);
               if(!utils.hasPermission("android.permission.INTERNET")) {
                  MeasurementRuntime.requireInitialized(runtimeLogger);
                  runtimeLogger.error.log("App is missing INTERNET permission");
               }

               if(!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                  MeasurementRuntime.requireInitialized(runtimeLogger);
                  runtimeLogger.error.log("App is missing ACCESS_NETWORK_STATE permission");
               }

               Context runtimeContext = runtime.context;
               // Receiver and service registration are not checked for instant-app callers or
               // inside the service process.
               if(!PackageWrappers.of(runtimeContext).isInstantCaller() && !config.isServiceProcess()) {
                  if(!MeasurementUtils.isReceiverEnabled(runtimeContext)) {
                     MeasurementRuntime.requireInitialized(runtimeLogger);
                     runtimeLogger.error.log("AppMeasurementReceiver not registered/enabled");
                  }

                  if(!MeasurementUtils.isServiceEnabled(runtimeContext)) {
                     MeasurementRuntime.requireInitialized(runtimeLogger);
                     runtimeLogger.error.log("AppMeasurementService not registered/enabled");
                  }
               }

               MeasurementRuntime.requireInitialized(runtimeLogger);
               runtimeLogger.error.log("Uploading is not possible. App measurement disabled");
            }
         } else {
            RuntimeComponent utilsComponent = utils;
            boolean noAppId = TextUtils.isEmpty(runtime.identity().appId());
            StringPref instanceIdPref = prefs.instanceIdPref;
            // The app id block is skipped only when both the Google app id and the admob id are
            // empty.
            appIds: {
               if(noAppId) {
                  AppIdentity checkedIdentity = runtime.identity();
                  checkedIdentity.checkInitialized();
                  if(TextUtils.isEmpty(checkedIdentity.admobAppId)) {
                     break appIds;
                  }
               }

               MeasurementRuntime.requireReady(utilsComponent);
               String newGoogleAppId = runtime.identity().appId();
               prefs.checkOnWorker();
               String storedGoogleAppId = prefs.sharedPrefs().getString("gmp_app_id", null);
               AppIdentity currentIdentity = runtime.identity();
               currentIdentity.checkInitialized();
               String newAdmobAppId = currentIdentity.admobAppId;
               prefs.checkOnWorker();
               // On an app id change the prefs are wiped but measurement_enabled survives: stored
               // false is written back as false, and a missing value stays missing.
               if(MeasurementUtils.appIdsChanged(newGoogleAppId, storedGoogleAppId, newAdmobAppId, prefs.sharedPrefs().getString("admob_app_id", null))) {
                  MeasurementRuntime.requireInitialized(runtimeLogger);
                  runtimeLogger.info.log("Rechecking which service to use due to a GMP App Id change");
                  prefs.checkOnWorker();
                  prefs.checkOnWorker();
                  Boolean measurementEnabled;
                  if(prefs.sharedPrefs().contains("measurement_enabled")) {
                     measurementEnabled = prefs.sharedPrefs().getBoolean("measurement_enabled", true);
                  } else {
                     measurementEnabled = null;
                  }

                  SharedPreferences.Editor clearEditor = prefs.sharedPrefs().edit();
                  clearEditor.clear();
                  clearEditor.apply();
                  if(measurementEnabled != null) {
                     prefs.checkOnWorker();
                     SharedPreferences.Editor enabledEditor = prefs.sharedPrefs().edit();
                     enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                     enabledEditor.apply();
                  }

                  // After the wipe, local data is reset, the remote service reconnects, first open
                  // restarts at startTime and the instance id is cleared.
                  runtime.localStore().resetData();
                  runtime.remoteService.disconnect();
                  runtime.remoteService.reconnect();
                  firstOpen.set(startTime);
                  instanceIdPref.set(null);
               }

               // The current ids are stored so the next start compares against them.
               String storedAppId = runtime.identity().appId();
               prefs.checkOnWorker();
               SharedPreferences.Editor appIdEditor = prefs.sharedPrefs().edit();
               appIdEditor.putString("gmp_app_id", storedAppId);
               appIdEditor.apply();
               AppIdentity latestIdentity = runtime.identity();
               latestIdentity.checkInitialized();
               String storedAdmobAppId = latestIdentity.admobAppId;
               prefs.checkOnWorker();
               SharedPreferences.Editor admobEditor = prefs.sharedPrefs().edit();
               admobEditor.putString("admob_app_id", storedAdmobAppId);
               admobEditor.apply();
            }

            // Without analytics storage consent the instance id is cleared before it is loaded
            // into the app manager, which then receives null.
            if(!prefs.consent().allows(ConsentType.ANALYTICS_STORAGE)) {
               instanceIdPref.set(null);
            }

            MeasurementRuntime.requireActive(appManager);
            String instanceId = instanceIdPref.get();
            appManager.instanceId.set(instanceId);
            ((Z2_2)Y2_2.k.j.a()).getClass();
            if(config.isFeatureEnabled(null, Flags.rolloutFlag)) {
               MeasurementRuntime.requireReady(utilsComponent);
               try {
                  ((MeasurementRuntime)utilsComponent.runtime).context.getClassLoader()
                        .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
               } catch (ClassNotFoundException classNotFoundException) {
                  // When the remote config class cannot be loaded while the rollout flag is on,
                  // any stored rollouts are cleared with a warning.
                  StringPref rolloutsPref = prefs.rolloutsPref;
                  if(!TextUtils.isEmpty(rolloutsPref.get())) {
                     MeasurementRuntime.requireInitialized(runtimeLogger);
                     runtimeLogger.warn.log("Remote config removed with active feature rollouts");
                     rolloutsPref.set(null);
                  }
               }
            }

            // With neither id present, start-up stops here after setting the ready flag, skipping
            // session start and the service call.
            if(TextUtils.isEmpty(runtime.identity().appId())) {
               AppIdentity emptyCheckIdentity = runtime.identity();
               emptyCheckIdentity.checkInitialized();
               if(TextUtils.isEmpty(emptyCheckIdentity.admobAppId)) {
                  prefs.readyFlag.set(true);
                  return;
               }
            }

            boolean enabled = runtime.isEnabled();
            SharedPreferences storedPreferences = prefs.preferences;
            // The deferred collection flag is written only when it is not stored yet and the
            // config allows the check; its value is the opposite of enabled.
            if((storedPreferences == null ? true : !storedPreferences.contains("deferred_analytics_collection")) && !config.skipDeferredCheck()) {
               prefs.setDeferredCollection(!enabled);
            }

            if(enabled) {
               MeasurementRuntime.requireActive(appManager);
               appManager.startSession();
            }

            // The session timer restarts before the instance id request, and the metadata plus
            // stored default parameters are sent through an ArgumentTask of kind 9.
            SessionManager sessionManager = runtime.sessionManager;
            MeasurementRuntime.requireActive(sessionManager);
            sessionManager.timer.restart();
            runtime.remote().requestInstanceId(new AtomicReference<>());
            RemoteServiceClient serviceClient = runtime.remote();
            Bundle defaultParams = prefs.defaultParams.read();
            serviceClient.checkOnWorker();
            serviceClient.checkInitialized();
            AppMetadata appMetadata = serviceClient.buildMetadata(false);
            serviceClient.runWithService(new ArgumentTask((Object)serviceClient, (Object)appMetadata, (Object)defaultParams, 9));
         }

         // Every path that returns normally sets the ready flag, including the early return above.
         prefs.readyFlag.set(true);
         return;
      }
      case 10: {
         ServiceBinder binder = (ServiceBinder)this.argument;
         binder.host.ensureReady();
         UserPropertyRecord record = (UserPropertyRecord)this.target;
         Object value = record.property.value();
         ServiceHost host = binder.host;
         // A null property value clears the stored property and any other value saves it; either
         // way nothing happens when no metadata exists for the record's app id, which must not be
         // null.
         if(value == null) {
            host.getClass();
            String appId = record.appId;
            Checks.checkNotNull(appId);
            AppMetadata appMetadata = host.loadMetadata(appId);
            if(appMetadata != null) {
               host.clearProperty(record, appMetadata);
            }
         } else {
            host.getClass();
            String appId = record.appId;
            Checks.checkNotNull(appId);
            AppMetadata appMetadata = host.loadMetadata(appId);
            if(appMetadata != null) {
               host.saveProperty(record, appMetadata);
            }
         }
         return;
      }
      case 11: {
         RuntimeComponent manager = (AppManager)this.target;
         AppIdentity identity = ((MeasurementRuntime)manager.runtime).identity();
         String previousId = identity.currentId;
         final String nextId = (String)this.argument;
         // A reset happens only when a previous id existed and differs: null to "u1" keeps the
         // identity, "u1" to "u2" or "u1" to null resets it, and "u1" to "u1" does not.
         boolean changed = previousId != null && !previousId.equals(nextId);
         identity.currentId = nextId;
         if(changed) {
            ((MeasurementRuntime)manager.runtime).identity().resetIdentity();
         }
         return;
      }
      // Applies the Boolean target to collection with the second argument fixed to true.
      case 12:
         ((AppManager)this.argument).setCollectionEnabled((Boolean)this.target, true);
         return;
      case 13: {
         RemoteServiceClient serviceClient = (RemoteServiceClient)this.argument;
         MeasurementService service = serviceClient.service;
         MeasurementRuntime runtime = (MeasurementRuntime)serviceClient.runtime;
         // Without a bound service the screen change is logged as failed and dropped.
         if(service == null) {
            MeasurementLogger logger = runtime.logger;
            MeasurementRuntime.requireInitialized(logger);
            logger.error.log("Failed to send current screen to service");
         } else {
            try {
               ScreenInfo screen = (ScreenInfo)this.target;
               // A null screen is sent as id 0 with null name and class.
               if(screen == null) {
                  service.setCurrentScreen(0L, null, null, runtime.context.getPackageName());
               } else {
                  service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, runtime.context.getPackageName());
               }

               // The idle timer restarts only after a successful send.
               serviceClient.restartIdleTimer();
            } catch (RemoteException remoteException) {
               MeasurementLogger logger = ((MeasurementRuntime)serviceClient.runtime).logger;
               MeasurementRuntime.requireInitialized(logger);
               logger.error.logArg(remoteException, "Failed to send current screen to the service");
            }
         }
         return;
      }
      case 14:
         RemoteServiceClient.handleDisconnect(((ServiceLink)this.argument).client, (ComponentName)this.target);
         return;
      case 15: {
         // The pending list is created on first use; the runnable is queued on the worker and the
         // queue drained at once.
         ServiceHost host = (ServiceHost)this.target;
         host.ensureReady();
         host.worker().checkOnWorker();
         if(host.pendingTasks == null) {
            host.pendingTasks = new ArrayList<>();
         }

         host.pendingTasks.add((Runnable)this.argument);
         host.drainPending();
         return;
      }
      case 16: {
         AppManager appManager = ((AppMeasurementDynamiteService)this.argument).a.appManager;
         MeasurementRuntime.requireActive(appManager);
         EventHook hook = (EventHook)this.target;
         appManager.checkOnWorker();
         appManager.checkInitialized();
         EventHook current = appManager.eventInterceptor;
         // An interceptor may be set when none exists or when it is the same instance; any other
         // replacement, null included, fails checkState.
         if(hook != current) {
            Checks.checkState("EventInterceptor already set.", current == null);
         }

         appManager.eventInterceptor = hook;
         return;
      }
      case 17:
         renewItems();
         return;
      case 18: {
         PatronAccountController controller = (PatronAccountController)this.argument;

         try {
            String serviceUrl = controller.serviceUrl;
            String loginToken = controller.ticket;
            String pushToken = (String)this.target;
            // Uses the controller's service url and login ticket; the push token comes from
            // target.
            PatronService patronService = new PatronService(serviceUrl, 5);

            try {
               String response = patronService.registerPushToken(loginToken, pushToken);
               if(!response.isEmpty() && !response.equalsIgnoreCase("null")) {
                  Boolean.parseBoolean(response);
               }
            } catch (Exception exception) {
               // Service errors are only logged, and listeners are still notified with event 262
               // afterwards.
               Log.e("RegistPushToken", exception.getMessage());
            }
         } catch (Exception exception) {
            ErrorLogger.log(exception, new StringBuilder("RegistPushTokenError : "), "PatronController");
         }

         controller.notifyListeners(262, null);
         return;
      }
      case 19: {
         ContinuationEntry entry = (ContinuationEntry)this.argument;
         // If the source job was cancelled, the dependent job is cancelled without running the
         // step.
         if(((Job)this.target).cancelled) {
            entry.job.cancel();
         } else {
            Object result;
            try {
               result = entry.step.resolve((Job)this.target);
            } catch (WrappedException wrappedException) {
               // A WrappedException is unwrapped when its cause is an Exception, so the dependent
               // job fails with the real cause; otherwise the wrapper itself is used.
               if(wrappedException.getCause() instanceof Exception) {
                  entry.job.fail((Exception)wrappedException.getCause());
                  return;
               }

               entry.job.fail(wrappedException);
               return;
            } catch (Exception exception) {
               entry.job.fail(exception);
               return;
            }

            // Reached only when the step returned without throwing; its result, null included,
            // completes the dependent job.
            entry.job.complete(result);
         }
         return;
      }
      case 20: {
         // The step here returns another job, whose outcome the entry waits for instead of a
         // direct result.
         ContinuationEntry entry = (ContinuationEntry)this.argument;
         Job next;
         try {
            next = (Job)entry.step.resolve((Job)this.target);
         } catch (WrappedException wrappedException) {
            if(wrappedException.getCause() instanceof Exception) {
               entry.job.fail((Exception)wrappedException.getCause());
               return;
            }

            entry.job.fail(wrappedException);
            return;
         } catch (Exception exception) {
            entry.job.fail(exception);
            return;
         }

         // A null job fails the entry with a NullPointerException instead of leaving it pending.
         if(next == null) {
            entry.onFailure(new NullPointerException("Continuation returned null"));
         } else {
            // The entry is attached to the returned job for completion, failure and cancellation
            // on the immediate executor; each flush after an add delivers at once if that job has
            // already finished.
            ImmediateExecutor executor = Runners.immediate;
            next.addListener(executor, entry);
            ListenerEntry failureEntry = new ListenerEntry(executor, (FailureListener)entry);
            ListenerQueue listeners = next.listeners;
            listeners.add(failureEntry);
            next.flush();
            listeners.add(new ListenerEntry(executor, (CancelListener)entry));
            next.flush();
         }
         return;
      }
      case 21:
         forwardResult();
         return;
      case 22:
         notifyFailure();
         return;
      case 23:
         notifySuccess();
         return;
      case 24:
         continueWith();
         return;
      case 25:
         runCallable();
         return;
      case 26:
         postSettle();
         return;
      case 27:
         showPopup();
         return;
      case 28:
         applyLayoutParams();
         return;
      default: {
         // Covers every kind without its own case: the field's watcher is removed from the
         // EditText in target.
         TextChangeWatcher watcher = ((FieldState)((FieldBinding)this.argument).owner).watcher;
         EditText editText = (EditText)this.target;
         editText.removeTextChangedListener(watcher);
         return;
      }
      }
   }

   private final void timeOutRequest() {
      IpcConnection connection = (IpcConnection)this.target;
      int requestId = ((IpcRequest)this.argument).requestId;
      // Holding the connection lock means a request answered and removed just before this runs is
      // not found, so late timeouts do nothing.
      synchronized (connection) {
         IpcRequest request = (IpcRequest)connection.pendingRequests.get(requestId);
         if(request != null) {
            Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(requestId).toString());
            connection.pendingRequests.remove(requestId);
            // The pending request is removed before it is rejected, then the connection may unbind
            // once no requests remain.
            request.reject(new IpcException("Timed out waiting for response", null));
            connection.unbindIfIdle();
         }
      }
   }

   private final void renewItems() {
      ((BibDetailController)this.argument).displayText = new SpannableStringBuilder();

      // Each selected item gets one RenewItem SOAP call with the patron ticket and item number; a
      // reply of "True" in any case, after quotes are stripped, counts as renewed, and any other
      // reply counts as failed with that reply as the reason.
      try {
         String baseUrl = ((BibDetailController)this.argument).serviceUrl;
         Iterator iterator = ((ArrayList)this.target).iterator();
         String failures = "";
         int renewed = 0;
         int failed = 0;

         while(iterator.hasNext()) {
            SelectableItem item = (SelectableItem)iterator.next();
            String ticket = ((BibDetailController)this.argument).patronId;
            String itemNo = item.itemNo;
            String response;

            // A failed request leaves the response empty, so the item is counted as failed with an
            // empty reason.
            try {
               ServiceUrlHelper.validateUrl(baseUrl);
               String serviceUrl = baseUrl.concat("/PatronService.asmx");
               ServiceUrlHelper.validateUrl(baseUrl);
               baseUrl.substring(0, 5);
               response = "";
               String body = "" + SoapClient.buildParam("Ticket", ticket);
               body = body + SoapClient.buildParam("ItemNo", itemNo);

               try {
                  response = SoapClient.call(serviceUrl, "RenewItem", body);
               } catch (Exception exception) {
                  Log.e("RenewItem", "Error Request Service " + exception.getMessage());
               }
            } catch (Exception exception) {
               Log.e("RenewItem@PatronChkOutBLO", exception.getMessage());
               response = "";
            }

            String result = response.replace("\"", "");
            if(result.equalsIgnoreCase("True")) {
               ++renewed;
               continue;
            }

            ++failed;
            String failure = item.title + " : " + result + "\n\n";
            failures = failures + failure;
         }

         // With 3 items where 2 reply "True" and 1 replies "Limit", the text reads "Renew
         // successful 2 items." in green, then "Renew fail 1 item." and "title : Limit" in red.
         if(renewed > 0) {
            SpannableString summary = DialogFactory.styledText(String.format("Renew successful %d %s.", Integer.valueOf(renewed), renewed == 1 ? "item" : "items"), Color.parseColor("#6B9810"), true, false);
            ((SpannableStringBuilder)((BibDetailController)this.argument).displayText).append(summary);
            if(failures.length() > 0) {
               SpannableString failSummary = DialogFactory.styledText("\n\n" + String.format("Renew fail %d %s.", Integer.valueOf(failed), failed == 1 ? "item" : "items"), Color.parseColor("#CA3333"), true, false);
               ((SpannableStringBuilder)((BibDetailController)this.argument).displayText).append(failSummary);
               SpannableString failDetails = DialogFactory.styledText("\n\n" + failures, Color.parseColor("#CA3333"), false, false);
               ((SpannableStringBuilder)((BibDetailController)this.argument).displayText).append(failDetails);
            }
         } else if(failures.length() > 0) {
            // With no renewals only the red failure summary and details are built; an empty item
            // list leaves displayText empty.
            SpannableString failSummary = DialogFactory.styledText(String.format("Renew fail %d %s.", Integer.valueOf(failed), failed == 1 ? "item" : "items"), Color.parseColor("#CA3333"), true, false);
            ((SpannableStringBuilder)((BibDetailController)this.argument).displayText).append(failSummary);
            SpannableString failDetails = DialogFactory.styledText("\n\n" + failures, Color.parseColor("#CA3333"), false, true);
            ((SpannableStringBuilder)((BibDetailController)this.argument).displayText).append(failDetails);
         }
      } catch (Exception exception) {
         Log.e("Error call web service", "Error");
      }

      // Event 237 is sent under the worker thread lock on every path, even after an exception, so
      // the waiting side always learns the renew pass ended.
      synchronized(((BibDetailController)this.argument).workerThread) {
         ((BibDetailController)this.argument).notifyEvent(237, null);
      }
   }

   private final void forwardResult() {
      // The listener runs under the entry's subject lock, the same lock the failure and success
      // helpers use.
      synchronized(((ListenerEntry)this.argument).subject) {
         ((CompleteListener)((ListenerEntry)this.argument).listener).onComplete((Job)this.target);
      }
   }

   private final void notifyFailure() {
      synchronized(((ListenerEntry)this.argument).subject) {
         FailureListener listener = (FailureListener)((ListenerEntry)this.argument).listener;
         // A null listener skips delivery; a present listener requires the job to hold a non-null
         // error.
         if(listener != null) {
            Exception exception = ((Job)this.target).error();
            Checks.checkNotNull(exception);
            listener.onFailure(exception);
         }
      }
   }

   private final void notifySuccess() {
      synchronized(((ListenerEntry)this.argument).subject) {
         SuccessListener listener = (SuccessListener)((ListenerEntry)this.argument).listener;
         // A null listener skips delivery; otherwise the job's result is passed on unchanged.
         if(listener != null) {
            listener.onSuccess(((Job)this.target).result());
         }
      }
   }

   private final void continueWith() {
      ListenerEntry entry = (ListenerEntry)this.argument;

      Job task;
      try {
         // The chain step stored as the entry's subject maps the finished job's result to a new
         // job.
         task = ((ChainStep)entry.subject).apply(((Job)this.target).result());
      } catch (WrappedException wrappedException) {
         if (wrappedException.getCause() instanceof Exception) {
            entry.onFailure((Exception)wrappedException.getCause());
            return;
         }

         entry.onFailure(wrappedException);
         return;
      } catch (CancellationException cancellationException) {
         // A CancellationException from the step cancels the entry instead of failing it.
         entry.onCanceled();
         return;
      } catch (Exception exception) {
         entry.onFailure(exception);
         return;
      }

      // As in case 20: a null job fails the entry instead of leaving it pending.
      if (task == null) {
         entry.onFailure(new NullPointerException("Continuation returned null"));
         return;
      }

      // The entry listens to the returned job for completion, failure and cancellation on the
      // immediate executor, flushing after each add so a finished job delivers at once.
      ImmediateExecutor executor = Runners.immediate;
      task.addListener(executor, entry);
      ListenerEntry failureEntry = new ListenerEntry(executor, (FailureListener)entry);
      ListenerQueue listeners = task.listeners;
      listeners.add(failureEntry);
      task.flush();
      listeners.add(new ListenerEntry(executor, (CancelListener)entry));
      task.flush();
   }

   private final void runCallable() {
      Job job = (Job)this.target;
      try {
         // The callable's return value completes the job; any Exception it throws fails the job
         // instead.
         job.complete(((Callable)this.argument).call());
      } catch (Exception exception) {
         job.fail(exception);
      } catch (Throwable throwable) {
         // Non-Exception throwables such as errors are wrapped in a RuntimeException so the job
         // still ends in failure.
         job.fail(new RuntimeException(throwable));
      }
   }

   private final void postSettle() {
      DragTracker tracker = ((SwipeDismissBehavior)this.argument).a;
      // While the drag tracker keeps settling, this same task is posted for the next animation
      // frame; the loop ends when the tracker is null or settling stops.
      if(tracker != null && tracker.continueSettle()) {
         Field viewField = ViewFields.field;
         ViewPoster.postOnAnimation((View)this.target, this);
      }
   }

   private final void showPopup() {
      MenuPresenter presenter = (MenuPresenter)this.argument;
      MenuState menuState = presenter.menu;
      if(menuState != null) {
         Holder callbackHolder = menuState.callbackHolder;
         if(callbackHolder != null) {
            ((ActionMenuView)callbackHolder.value).getClass();
         }
      }

      View hostView = presenter.hostView;
      // The overflow popup opens only when the host view is attached to a window and the popup has
      // an anchor; an already open popup is just recorded.
      if(hostView != null && hostView.getWindowToken() != null) {
         OverflowWindow overflow = (OverflowWindow)this.target;
         if(!overflow.isOpen()) {
            if(overflow.anchor != null) {
               overflow.open(0, 0, false, false);
               presenter.overflowPopup = overflow;
            }
         } else {
            presenter.overflowPopup = overflow;
         }
      }

      // The pending open is cleared on every path, so a popup that could not open is not retried
      // by this task.
      presenter.pendingOpen = null;
   }

   /**
    * The LayoutParams in argument are applied to the view in target.
    */
   private final void applyLayoutParams() {
      ((View)this.target).setLayoutParams((ViewGroup.LayoutParams)this.argument);
   }
}

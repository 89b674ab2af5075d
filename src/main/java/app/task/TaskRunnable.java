/*
 * Runs one of many small jobs, chosen by an integer id fixed at construction, against a single
 * target object that each job casts to the type it expects. Some jobs change UI state: an edge
 * auto-scroll frame, a scrollbar fade-out, the start of pending list animations, and activity
 * refreshes after a load or login. Other jobs make blocking web-service calls and return their
 * results to a controller: they clear and refill that controller's shared list while holding its
 * lock, then dispatch a message code. The auto-scroll job reposts this same instance every
 * animation frame until scrolling ends. The queue job drains a task queue in a loop and resubmits
 * itself to an executor if a task throws.
 */
package app.task;

import compat.ViewCompat;
import compat.ViewCompatReflection;

import recycler.AnimationRunnable;
import recycler.ChangeInfo;
import recycler.DefaultItemAnimator;
import recycler.FastScroller;
import recycler.ItemAnimator;
import recycler.MoveInfo;
import recycler.ViewHolder;

import measurement.AnalyticsTracker;
import measurement.AppConfig;
import measurement.AppContext;
import measurement.AppCore;
import measurement.AppDelegate;
import measurement.AppLifecycle;
import measurement.AppLogging;
import measurement.AppServices;
import measurement.AppSettings;
import measurement.BackgroundHandler;
import measurement.LocalStore;
import measurement.LoggingStarter;
import measurement.ReceiverStarter;
import measurement.ServiceStarter;
import measurement.SessionClock;
import measurement.SessionServices;
import measurement.SessionTracker;
import measurement.UploadComponent;

import autoscroll.EdgeScroller;
import autoscroll.ScrollAnimator;
import common.Checks;
import fragment.FragmentHost;
import loader.DeferredLoader;
import widget.PagerHost;

import config.ConfigCallback;

import concurrent.QueuedTask;
import concurrent.TaskQueue;
import concurrent.TaskRecord;

import tracing.TaskTracer;
import parser.FieldCodes;
import util.ServiceUrlHelper;
import common.ClientHolder;
import api.ConnectionFactory;
import api.ConnectionManager;
import client.LogSink;
import rpc.RpcCall;
import wakelock.WakeLockRecord;
import tasks.Task;

import util.DialogFactory;
import util.SoapClient;
import app.library.service.LibraryService;
import requests.RequestParams;
import app.service.PatronService;

import app.patron.BibDetailController;
import app.patron.BrowseLibrariesController;
import app.patron.SelfCheckOutController;
import app.patron.PatronController;
import app.patron.FavoriteExportController;

import model.BibRecord;
import model.CanEditField;
import model.CheckOutResult;
import model.LibraryEntry;
import model.LimitOption;
import model.ListOption;
import model.OrderInfo;
import model.PatronEntry;

import talraria.alist4.m_opac2.activity.AdvanceSearchResultActivity;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;
import talraria.alist4.m_opac2.activity.LimitTypeActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronMessageActivity;
import talraria.alist4.m_opac2.activity.SettingsActivity;

import com.google.android.gms.internal.measurement.e1_2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import talraria.alist4.m_opac2.R;

import org.json.JSONObject;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Both fields are final, so running the same instance again repeats the same job on the same
 * target; the scroll and queue jobs depend on this when they repost or resubmit this.
 */
public final class TaskRunnable implements Runnable {
    // Each taskId selects one of the jobs below; target is the object it works on.
    @Override
    public final void run() {
        // Stays 0 and is used only as the spinner position when a saved code is missing from the
        // loaded list, so the selection falls back to the first entry.
        int fallbackIndex = 0;
        // The target's runtime type must match the job chosen here; a mismatch fails with
        // ClassCastException at the first cast in the case.
        switch (this.taskId) {
            case 0:
                {
                    // Fails the pending call with a TIMEOUT IOException; the warning is logged
                    // only when trySetException returns true.
                    IOException timeout = new IOException("TIMEOUT");
                    if (((RpcCall) this.target).trySetException(timeout)) {
                        Log.w("Rpc", "No response");
                    }
                    return;
                }
            case 1:
                ((ConnectionManager) this.target).handleConnected();
                return;
            case 2:
                {
                    // Reaches the connection manager through the holder's delegate field and
                    // writes a disconnect note that names the log sink's own class.
                    LogSink log = ((ConnectionManager) ((ClientHolder) this.target).delegate).log;
                    log.write(log.getClass().getName().concat(" disconnecting because it was signed out."));
                    return;
                }
            case 3:
                throw null;
            case 4:
                {
                    // Runs one frame of edge auto-scroll. While the scroller stays active it posts
                    // this runnable again, so scrolling goes on frame by frame until a stop
                    // condition clears animating.
                    EdgeScroller scroller = (EdgeScroller) this.target;
                    if (scroller.animating) {
                        boolean needsReset = scroller.needsReset;
                        ScrollAnimator animator = scroller.scroller;
                        // On the first frame after a start, startTime and deltaTime are set to now
                        // and stopTime to -1. With stopTime -1 the stop test below cannot fire,
                        // and the first delta is measured from the start time.
                        if (needsReset) {
                            scroller.needsReset = false;
                            long startTime = animator.startTime = AnimationUtils.currentAnimationTimeMillis();
                            animator.stopTime = -1L;
                            animator.deltaTime = startTime;
                            animator.stopValue = 0.5F;
                        }
                        // Stops once a stop time has been set and its ramp-down period has also
                        // passed, or as soon as shouldAnimate returns false. Nothing is posted on
                        // this branch, so clearing animating ends the frame cycle.
                        if (animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.effectiveRampDown || !scroller.shouldAnimate()) {
                            scroller.animating = false;
                        } else {
                            boolean needsCancel = scroller.needsCancel;
                            View targetView = scroller.target;
                            // Once per run, a synthetic event with action 3 (ACTION_CANCEL) at
                            // position 0,0 is sent to the target view, and the event is recycled
                            // immediately after.
                            if (needsCancel) {
                                scroller.needsCancel = false;
                                long uptimeMillis;
                                long eventTime = uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent event = MotionEvent.obtain(uptimeMillis, eventTime, 3, 0.0F, 0.0F, 0);
                                targetView.onTouchEvent(event);
                                event.recycle();
                            }
                            // A deltaTime of zero means the start reset never ran, so no frame
                            // interval can be measured and the frame throws instead.
                            if (animator.deltaTime == 0L) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = animator.getValueAt(currentAnimationTimeMillis);
                            // Advancing deltaTime to now means the next frame measures only its
                            // own interval and does not count this one again.
                            long elapsed = currentAnimationTimeMillis - animator.deltaTime;
                            animator.deltaTime = currentAnimationTimeMillis;
                            // The factor 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v =
                            // 0.5. For example, v = 0.5, a 16 ms frame and targetVelocityY 0.5
                            // give 16 × 1 × 0.5 = 8 pixels. The int cast truncates toward zero, so
                            // very small steps scroll nothing.
                            int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * animator.targetVelocityY);
                            scroller.listTarget.scrollListBy(delta);
                            Field field = ViewCompatReflection.cachedField;
                            // Posts this same runnable, with its id and target, for the next
                            // animation frame.
                            ViewCompat.postOnAnimation(targetView, this);
                        }
                    }
                    return;
                }
            case 5:
                {
                    DeferredLoader loader = (DeferredLoader) this.target;
                    // Loads only when a listener is set and the loader is started, resumed and
                    // visible; in any other case the job does nothing and does not retry.
                    if (loader.listener != null && loader.started && loader.resumed && loader.visible) {
                        loader.load();
                    }
                    return;
                }
            case 6:
                ((PagerHost) this.target).setDragState(0);
                return;
            case 7:
                runQueue();
                return;
            case 8:
                {
                    FastScroller scroller = (FastScroller) this.target;
                    // In state 1 the running animator is cancelled before the hide starts, state 2
                    // hides straight away, and any other state returns with nothing changed.
                    int state = scroller.animationState;
                    ValueAnimator animator = scroller.showHideAnimator;
                    if (state != 1) {
                        if (state != 2) {
                            return;
                        }
                    } else {
                        animator.cancel();
                    }
                    // Moves to state 3 and animates from the current animated value down to 0 over
                    // 500 ms, so a fade already partway through continues from where it is.
                    scroller.animationState = 3;
                    animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0F);
                    animator.setDuration(500);
                    animator.start();
                    return;
                }
            case 9:
                {
                    RecyclerView recyclerView = (RecyclerView) this.target;
                    // With no item animator nothing runs, but the posted flag at the end of this
                    // case is still cleared.
                    ItemAnimator itemAnimator = recyclerView.mItemAnimator;
                    if (itemAnimator != null) {
                        DefaultItemAnimator animator = (DefaultItemAnimator) itemAnimator;
                        ArrayList removals = animator.pendingRemovals;
                        boolean removalsEmpty = removals.isEmpty();
                        ArrayList moves = animator.pendingMoves;
                        boolean movesEmpty = moves.isEmpty();
                        ArrayList changes = animator.pendingChanges;
                        boolean changesEmpty = changes.isEmpty();
                        ArrayList additions = animator.pendingAdditions;
                        boolean additionsEmpty = additions.isEmpty();
                        // Nothing runs when all four pending lists are empty.
                        if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                            Iterator iterator = removals.iterator();
                            boolean hasNext = iterator.hasNext();
                            long removeDuration = animator.removeDuration;
                            if (hasNext) {
                                ((ViewHolder) iterator.next()).getClass();
                                throw null;
                            }
                            removals.clear();
                            // Each pending group is copied into a new list and recorded in the
                            // animator's matching list, and the pending list is cleared before the
                            // group runs. The number passed to AnimationRunnable differs per
                            // group: 0 for moves, 1 for changes and 2 for additions.
                            if (!movesEmpty) {
                                ArrayList list = new ArrayList<>();
                                list.addAll(moves);
                                animator.movesList.add(list);
                                moves.clear();
                                AnimationRunnable runnable = new AnimationRunnable(animator, list, 0);
                                if (!removalsEmpty) {
                                    ((MoveInfo) list.get(0)).getClass();
                                    throw null;
                                }
                                runnable.run();
                            }
                            if (!changesEmpty) {
                                ArrayList list = new ArrayList<>();
                                list.addAll(changes);
                                animator.changesList.add(list);
                                changes.clear();
                                AnimationRunnable runnable = new AnimationRunnable(animator, list, 1);
                                if (!removalsEmpty) {
                                    ((ChangeInfo) list.get(0)).getClass();
                                    throw null;
                                }
                                runnable.run();
                            }
                            if (!additionsEmpty) {
                                ArrayList list = new ArrayList<>();
                                list.addAll(additions);
                                animator.additionsList.add(list);
                                additions.clear();
                                AnimationRunnable runnable = new AnimationRunnable(animator, list, 2);
                                // Additions run at once only when no removals, moves or changes
                                // are pending. Otherwise they are delayed by the removal time plus
                                // the longer of the move and change durations. For example, with
                                // moves pending, a moveDuration of 250, and no changes or
                                // removals, the delay is max(250, 0) + 0 = 250 ms.
                                if (removalsEmpty && movesEmpty && changesEmpty) {
                                    runnable.run();
                                } else {
                                    long removeTime = removalsEmpty ? 0L : removeDuration;
                                    long totalDelay = Math.max(!movesEmpty ? animator.moveDuration : 0L, !changesEmpty ? animator.changeDuration : 0L) + removeTime;
                                    ((ViewHolder) list.get(0)).getClass();
                                    Field field = ViewCompatReflection.cachedField;
                                    ViewCompat.postOnAnimationDelayed(null, runnable, totalDelay);
                                }
                            }
                        }
                    }
                    // Cleared on every path through this case, including when there is no item
                    // animator or nothing is pending.
                    recyclerView.mPostedAnimatorRunner = false;
                    return;
                }
            case 10:
                {
                    ((StaggeredGridLayoutManager) this.target).checkForGaps();
                    return;
                }
            case 11:
                {
                    AdvanceSearchResultActivity activity = (AdvanceSearchResultActivity) this.target;
                    // The total comes from the totalCount of the first record, and an empty result
                    // gives 0.
                    if (activity.loader.results.size() > 0) {
                        activity.totalRecords = ((BibRecord) activity.loader.results.get(0)).totalCount;
                    } else {
                        activity.totalRecords = 0L;
                    }
                    // Builds the visible count line from the total just computed, for example
                    // "Found 12 Record(s.)".
                    activity.rowCountView.setText("Found " + activity.totalRecords + " Record(s.)");
                    activity.adapter.notifyDataSetChanged();
                    // isLoading is read here, before it is reset below, so the switcher steps back
                    // only when the flag was false on entry.
                    if (!activity.isLoading) {
                        activity.viewSwitcher.showPrevious();
                    }
                    // The chained assignment sets both the loader's append flag and the activity's
                    // isLoading to false.
                    activity.isLoading = activity.loader.append = Boolean.FALSE;
                    activity.loadingFooter.setVisibility(View.INVISIBLE);
                    // When exactly one record came back, its detail screen opens directly with
                    // request code 0, passing the record as "dataVo".
                    if (activity.loader.results.size() == 1) {
                        BibRecord record = (BibRecord) activity.loader.results.get(0);
                        Intent intent = new Intent(activity, BibDetailActivity.class);
                        intent.putExtra("dataVo", record);
                        activity.startActivityForResult(intent, 0);
                    }
                    return;
                }
            case 12:
                {
                    ChangeReceiveActivity activity = (ChangeReceiveActivity) this.target;
                    activity.adapter.notifyDataSetChanged();
                    if (activity.branches.size() > 0) {
                        // minDays is parsed with Integer.parseInt from the first branch's value
                        // string, so a non-numeric value throws NumberFormatException before any
                        // selection is made.
                        activity.minDays = Integer.parseInt(((ListOption) activity.branches.get(0)).value);
                        ChangeReceiveActivity.updateDisplayedDate(activity);
                        String selectedCode = activity.branchDestCode;
                        // Without a saved destination code the spinner keeps its current
                        // selection, but it is still enabled below.
                        if (selectedCode != null && !selectedCode.isEmpty()) {
                            // This is a linear search that ignores case and ends with -1 when no
                            // code matches. For example, with codes "A" and "B" and a saved code
                            // of "b", the index is 1; with a saved code of "C" the position falls
                            // back to 0.
                            int index = 0;
                            while (true) {
                                if (index >= activity.branches.size()) {
                                    index = -1;
                                    break;
                                }
                                if (((ListOption) activity.branches.get(index)).code.equalsIgnoreCase(activity.branchDestCode)) {
                                    break;
                                }
                                index++;
                            }
                            int position = index != -1 ? index : fallbackIndex;
                            activity.branchSpinner.setSelection(position);
                        }
                        // The spinner is enabled only when at least one branch was loaded.
                        activity.branchSpinner.setEnabled(true);
                    }
                    return;
                }
            case 13:
                {
                    LimitTypeActivity activity = (LimitTypeActivity) this.target;
                    activity.adapter.notifyDataSetChanged();
                    activity.viewSwitcher.showNext();
                    return;
                }
            case 14:
                {
                    MemberLoginActivity activity = (MemberLoginActivity) this.target;
                    // A non-empty patron list counts as a successful login, and only its first
                    // entry is stored.
                    if (activity.patronEntries.size() > 0) {
                        PatronEntry patron = (PatronEntry) activity.patronEntries.get(0);
                        Context applicationContext = activity.getApplicationContext();
                        String ticket = activity.taskRunner.loginResult;
                        String userName = patron.username;
                        String patronNo = patron.patronNo;
                        String barcode = patron.barcode;
                        String email = patron.email;
                        // apply() writes to disk asynchronously but
                        // updates the in-memory preferences at once, so later reads in this
                        // process see the new patron.
                        SharedPreferences.Editor editor = applicationContext.getSharedPreferences(SoapClient.PREFS_PATRON, Context.MODE_PRIVATE).edit();
                        editor.putString(SoapClient.KEY_TICKET, ticket);
                        editor.putString(SoapClient.KEY_USERNAME, userName);
                        editor.putString(SoapClient.KEY_PATRON_NO, patronNo);
                        editor.putString("PATRON_BARCODE", barcode);
                        editor.putString("PATRON_EMAIL", email);
                        editor.apply();
                        // The calledFromMenu flag is checked first: when set, it is cleared and
                        // the patron summary opens. Otherwise a non-null launching intent is
                        // returned as RESULT_OK and the activity finishes.
                        Intent intent = activity.getIntent();
                        boolean openMain = activity.calledFromMenu;
                        if (openMain) {
                            activity.calledFromMenu = false;
                            activity.openPatronSummary();
                        } else if (intent != null) {
                            // The launching intent is returned as the result.
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else if (openMain) {
                            activity.calledFromMenu = false;
                            activity.openPatronSummary();
                        } else {
                            activity.viewSwitcher.showPrevious();
                            DialogFactory.create(activity, R.string.title_login_failed, R.drawable.ic_dialog_login, R.string.msg_login_failed).show();
                        }
                        // Reading "FCM_TOKEN" defaults to "1" when the key is absent, so a token
                        // request is still sent when no token has been saved.
                        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("FCM", Context.MODE_PRIVATE);
                        String token;
                        if (sharedPreferences != null) {
                            token = sharedPreferences.getString("FCM_TOKEN", "1");
                        } else {
                            token = "";
                        }
                        // Only a non-blank token is sent; the login ticket goes as the payload and
                        // the token as the "token" parameter, under request code 261.
                        if (token != null && !token.trim().isEmpty()) {
                            RequestParams params = activity.credentials;
                            params.payload = activity.taskRunner.loginResult;
                            params.addParam(token, "token");
                            activity.taskRunner.request(261, activity.credentials);
                        }
                    } else {
                        // An empty patron list steps the switcher back, shows the login-failed
                        // dialog, and makes the id input focusable again.
                        activity.viewSwitcher.showPrevious();
                        DialogFactory.create(activity, R.string.title_login_failed, R.drawable.ic_dialog_login, R.string.msg_login_failed).show();
                        activity.idInput.setFocusable(true);
                    }
                    return;
                }
            case 15:
                {
                    PatronMessageActivity activity = (PatronMessageActivity) this.target;
                    activity.messageAdapter.notifyDataSetChanged();
                    activity.switcher.showPrevious();
                    return;
                }
            case 16:
                {
                    SettingsActivity activity = (SettingsActivity) this.target;
                    activity.serverAdapter.notifyDataSetChanged();
                    // Matching uses indexOf, which calls LibraryEntry's equals against a probe
                    // entry that carries only the saved library code. A miss selects position 0,
                    // and the spinner is enabled only when the list is non-empty.
                    if (activity.serverList.size() > 0) {
                        LibraryEntry entry = new LibraryEntry();
                        entry.code = SoapClient.getLibraryCode(activity);
                        int indexOf = activity.serverList.indexOf(entry);
                        int position = indexOf != -1 ? indexOf : fallbackIndex;
                        activity.serverSpinner.setSelection(position);
                        activity.serverSpinner.setEnabled(true);
                    }
                    return;
                }
            case 17:
                ((UploadComponent) this.target).core.processPending();
                return;
            case 18:
                {
                    // Handles the app going to the background. It checks that it is on the worker
                    // thread, logs the change, and sets the background flag. It then reports
                    // elapsed time and logs an "_ab" event with origin "auto" and an empty bundle
                    // at the lifecycle's timestamp.
                    AppLifecycle lifecycle = (AppLifecycle) this.target;
                    e1_2 holder = lifecycle.owner;
                    ((SessionServices) holder.l).checkOnWorkerThread();
                    SessionServices services = (SessionServices) holder.l;
                    AppLogging logging = ((AppServices) services.app).logging;
                    AppServices.checkLogging(logging);
                    logging.infoLog.log("Application going to the background");
                    AppServices app = (AppServices) services.app;
                    AppSettings settings = app.settings;
                    AppServices.checkSettings(settings);
                    settings.backgroundFlag.set(true);
                    Bundle bundle = new Bundle();
                    // When config is disabled the timer cancel and report are skipped, but the
                    // background flag and the "_ab" event still happen.
                    if (!app.config.isDisabled()) {
                        BackgroundHandler handler = services.backgroundHandler;
                        handler.timer.cancel();
                        handler.report(false, false, lifecycle.elapsedTime);
                    }
                    AnalyticsTracker tracker = app.tracker;
                    AppServices.checkTracker(tracker);
                    tracker.logEvent(lifecycle.timestamp, bundle, "auto", "_ab");
                    return;
                }
            case 19:
                {
                    AppCore core = (AppCore) this.target;
                    // Builds the core's parts in a fixed order: delegate, store, config context,
                    // session tracker, receiver starter, service starter, logging starter and
                    // upload component. Each part's initialize runs before the part is stored on
                    // the core.
                    core.scheduler().checkOnWorkerThread();
                    core.delegate = new AppDelegate(core);
                    LocalStore store = new LocalStore(core);
                    store.initialize();
                    core.store = store;
                    AppConfig config = core.config();
                    AppContext context = core.context;
                    Checks.checkNotNull(context);
                    config.context = context;
                    SessionTracker sessionTracker = new SessionTracker(core);
                    sessionTracker.initialize();
                    core.sessionTracker = sessionTracker;
                    ReceiverStarter receiverStarter = new ReceiverStarter(core);
                    receiverStarter.initialize();
                    core.receiverStarter = receiverStarter;
                    ServiceStarter serviceStarter = new ServiceStarter(core, 1);
                    serviceStarter.initialize();
                    core.serviceStarter = serviceStarter;
                    LoggingStarter loggingStarter = new LoggingStarter(core);
                    loggingStarter.initialize();
                    core.loggingStarter = loggingStarter;
                    core.uploadComponent = new UploadComponent(core);
                    // A mismatch between registered and initialized component counts is only
                    // logged; initialization continues and initialized is set to true either way.
                    if (core.registeredComponents != core.initializedComponents) {
                        AppLogging logging = core.logging();
                        Integer registered = core.registeredComponents;
                        Integer initialized = core.initializedComponents;
                        logging.errorLog.log("Not all upload components initialized", registered, initialized);
                    }
                    core.initialized = true;
                    core.scheduler().checkOnWorkerThread();
                    LocalStore localStore = core.store;
                    AppCore.checkStore(localStore);
                    localStore.prepare();
                    // A session clock value of 0 means it was never set, so it gets the current
                    // wall-clock time once; any nonzero value is kept.
                    if (core.sessionTracker.clock.get() == 0L) {
                        SessionClock clock = core.sessionTracker.clock;
                        core.clock().getClass();
                        clock.set(System.currentTimeMillis());
                    }
                    // Pending work is processed only after the core is marked initialized and the
                    // store has been prepared.
                    core.processPending();
                    return;
                }
            case 20:
                ((androidx.fragment.app.d_2) this.target).o.onDismiss(null);
                return;
            case 21:
                {
                    ((FragmentHost) this.target).getClass();
                    // This job always ends by throwing IllegalStateException.
                    throw new IllegalStateException("FragmentManager has not been attached to a host.");
                }
            case 22:
                {
                    ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                    int resumedCounter = owner.mResumedCounter;
                    LifecycleRegistry registry = owner.mRegistry;
                    // ON_PAUSE is sent when no activity is resumed. ON_STOP follows only when none
                    // is started and a pause has already been sent, so a stop is never sent ahead
                    // of its pause.
                    if (resumedCounter == 0) {
                        owner.mPauseSent = true;
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    }
                    if (owner.mStartedCounter == 0 && owner.mPauseSent) {
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        owner.mStopSent = true;
                    }
                    return;
                }
            case 23:
                releaseWakeLockOnTimeout();
                return;
            case 24:
                fetchBranches();
                return;
            case 25:
                fetchList();
                return;
            case 26:
                {
                    SelfCheckOutController controller = (SelfCheckOutController) this.target;
                    // The result starts as an empty CheckOutResult, and 258 is dispatched even
                    // when the call fails, so the controller always gets a reply.
                    CheckOutResult result = new CheckOutResult();
                    try {
                        String serverUrl = controller.serverUrl;
                        String ticket = controller.ticket;
                        String itemBarcode = controller.itemBarcode;
                        CheckOutResult response = new CheckOutResult();
                        try {
                            // The service reply is parsed as JSON with the keys IsSuccess and
                            // Messages. A missing key throws into the inner catch, which keeps
                            // whatever was already set; for example, a reply with IsSuccess but no
                            // Messages keeps success and leaves message at its default.
                            String json = new PatronService(serverUrl, 2).checkOutItem(ticket, itemBarcode);
                            JSONObject object = new JSONObject(json);
                            response.success = object.getBoolean("IsSuccess");
                            response.message = object.getString("Messages");
                        } catch (Exception e) {
                            Log.e("CheckOutItem@PatronChkOutBLO", e.getMessage());
                        }
                        result = response;
                    } catch (Exception e) {
                        Log.e("Error call web service", "Error", e);
                    }
                    controller.dispatch(258, result);
                    return;
                }
            case 27:
                exportFavoriteBibToEmail();
                return;
            case 28:
                fetchLibraries();
                return;
            default:
                {
                    // The default case handles ids above 28 and negative ids. A failed web call
                    // leaves the list empty, but the results are still replaced and 224 is
                    // dispatched.
                    ArrayList items = new ArrayList();
                    try {
                        BrowseLibrariesController controller = (BrowseLibrariesController) this.target;
                        String serverUrl = controller.sessionKey;
                        LibraryService ls = new LibraryService();
                        ls.baseUrl = serverUrl;
                        items = ls.getItemsByTicket(controller.lookupCode);
                    } catch (Exception e) {
                        Log.e("Error call web service", "Error");
                    }
                    // The shared list is cleared one element at a time and refilled while its lock
                    // is held, and the dispatch also happens under that lock. Other code that
                    // locks the same list therefore never sees it half-filled.
                    synchronized (((BrowseLibrariesController) this.target).browseResults) {
                        while (((BrowseLibrariesController) this.target).browseResults.size() > 0) {
                            ((BrowseLibrariesController) this.target).browseResults.remove(0);
                        }
                        for (OrderInfo item : (ArrayList<OrderInfo>) items) {
                            ((BrowseLibrariesController) this.target).browseResults.add(item);
                        }
                        ((BrowseLibrariesController) this.target).dispatch(224, null);
                    }
                    return;
                }
        }
    }

    /**
     * Polls the queue under its lock but runs each task outside the lock, and returns as soon as
     * poll yields null.
     */
    private final void runQueue() {
        while (true) {
            TaskQueue queue = (TaskQueue) this.target;
            QueuedTask task;
            synchronized (queue) {
                task = queue.poll();
            }
            if (task == null) {
                return;
            }

            TaskRecord record = task.record;
            TaskTracer.markStarted(record);
            TaskQueue runner = (TaskQueue) this.target;
            // The FINE level is checked once per task. The start time is taken only when FINE is
            // on, and is -1 otherwise.
            boolean fine = TaskQueue.logger.isLoggable(Level.FINE);
            long start;
            if (fine) {
                ClientHolder owner = record.source.owner;
                start = System.nanoTime();
                ServiceUrlHelper.logTask(task, record, "starting");
            } else {
                start = -1L;
            }

            try {
                TaskQueue.runTask(runner, task);
            } catch (Throwable e) {
                try {
                    ((ThreadPoolExecutor) runner.owner.delegate).execute(this);
                    throw e;
                } finally {
                    if (fine) {
                        ClientHolder owner = record.source.owner;
                        ServiceUrlHelper.logTask(task, record, "failed a run in ".concat(ServiceUrlHelper.formatNanos(System.nanoTime() - start)));
                    }
                }
            }

            if (fine) {
                ClientHolder owner = record.source.owner;
                ServiceUrlHelper.logTask(task, record, "finished run in ".concat(ServiceUrlHelper.formatNanos(System.nanoTime() - start)));
            }
        }
    }

    /**
     * Under the record's lock it does nothing if the wake lock is no longer held. Otherwise it
     * logs the forced release and releases once; if the lock is still held after that, refCount is
     * set to 1 and notifyReleased is called.
     */
    private final void releaseWakeLockOnTimeout() {
        WakeLockRecord record = (WakeLockRecord) this.target;
        synchronized (record.lock) {
            if (!record.isHeld()) {
                return;
            }

            String tag = record.tag;
            Log.e("WakeLock", String.valueOf(tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
            record.release();
            if (record.isHeld()) {
                record.refCount = 1;
                record.notifyReleased();
            }

        }
    }

    /**
     * Makes a SOAP call to GetBranchAccept at serverUrl + "/PatronService.asmx" with the Ticket
     * parameter. If the call fails, the response stays "" and is still parsed; a failure anywhere
     * else leaves the branch list empty.
     */
    private final void fetchBranches() {
        ArrayList branches = new ArrayList();

        try {
            BrowseLibrariesController controller = (BrowseLibrariesController) this.target;
            String serverUrl = controller.sessionKey;
            String ticket = controller.lookupCode;
            ArrayList parsed = new ArrayList();
            String url = serverUrl + "/PatronService.asmx";
            // Any exception from URL validation is caught by the outer catch, which leaves the
            // branch list empty; results are still replaced and 252 is still dispatched.
            ServiceUrlHelper.validateUrl(serverUrl);
            serverUrl.substring(0, 5);

            try {
                String response = "";
                String params = "" + SoapClient.buildParam("Ticket", ticket);

                try {
                    response = SoapClient.call(url, "GetBranchAccept", params);
                } catch (Exception e) {
                    Log.e("GetBranchAccept@PatronService", "Error Request Service " + e.getMessage());
                }

                parsed = FieldCodes.parseBranches(response);
            } catch (Exception e) {
                Log.e("GetBranchAccept@MapBLO", e.getMessage());
            }

            branches = parsed;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        // Uses the same replace-under-lock pattern as the other fetches, and dispatches 252 while
        // the lock is still held.
        synchronized (((BrowseLibrariesController) this.target).browseResults) {
            while (((BrowseLibrariesController) this.target).browseResults.size() > 0) {
                ((BrowseLibrariesController) this.target).browseResults.remove(0);
            }

            for (ListOption option : (ArrayList<ListOption>) branches) {
                ((BrowseLibrariesController) this.target).browseResults.add(option);
            }

            ((BrowseLibrariesController) this.target).dispatch(252, null);
        }

    }

    /**
     * Reading the service URL is not inside any try. A failure of getCanEditPatronFields leaves
     * the list empty, and 251 is dispatched either way.
     */
    private final void fetchList() {
        ArrayList fields = new ArrayList();

        String serverUrl = ((PatronController) this.target).serviceUrl;
        LibraryService ls = new LibraryService();
        ls.baseUrl = serverUrl;
        try {
            fields = ls.getCanEditPatronFields();
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        synchronized ((ArrayList) ((PatronController) this.target).result) {
            while (((ArrayList) ((PatronController) this.target).result).size() > 0) {
                ((ArrayList) ((PatronController) this.target).result).remove(0);
            }

            for (CanEditField field : (ArrayList<CanEditField>) fields) {
                ((ArrayList) ((PatronController) this.target).result).add(field);
            }

            ((PatronController) this.target).dispatch(251, null);
        }

    }

    /**
     * Calls the export service at serverUrl + "/PatronService.asmx". If the export call fails, the
     * result stays "" and is still stored on the controller; a failure before that call leaves
     * exportResult unchanged.
     */
    private final void exportFavoriteBibToEmail() {
        try {
            FavoriteExportController controller = (FavoriteExportController) this.target;
            String serverUrl = controller.serverUrl;
            String ticket = controller.sessionTicket;
            String email = controller.email;
            String subject = controller.subject;
            String bibNoList = controller.bibNoList;
            PatronService ps = new PatronService();
            String result = "";
            ps.baseUrl = "";
            ServiceUrlHelper.validateUrl(serverUrl);
            ps.baseUrl = serverUrl.concat("/PatronService.asmx");
            ServiceUrlHelper.validateUrl(serverUrl);
            serverUrl.substring(0, 5);

            try {
                result = ps.exportFavoriteBibToEmail(email, subject, bibNoList, controller.format);
            } catch (Exception e) {
                Log.e("ExportFavoriteBibToEmail@BibFavoriteService", e.getMessage());
            }

            controller.exportResult = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        FavoriteExportController controller = (FavoriteExportController) this.target;
        // The dispatch of 245 happens while holding the monitor of the controller's exportResult
        // object.
        synchronized (controller.exportResult) {
            controller.dispatch(245, null);
        }
    }

    /**
     * The controller's patronId, compared without case, selects which list to load, and any other
     * value leaves it empty. LIB sends displayText as the site code in a GetLibrary SOAP call to
     * CommonService.asmx, parsed on the "CODE" field; LOCATION passes displayText as the library.
     */
    private final void fetchLibraries() {
        ArrayList libraries = new ArrayList();

        try {
            BibDetailController controller = (BibDetailController) this.target;
            String serverUrl = controller.serviceUrl;
            LibraryService ls = new LibraryService();
            ls.baseUrl = serverUrl;
            if (controller.patronId.equalsIgnoreCase("MTYPE")) {
                libraries = ls.getMaterialTypes();
            } else if (controller.patronId.equalsIgnoreCase("COUNTRY")) {
                libraries = ls.getCountries();
            } else if (controller.patronId.equalsIgnoreCase("LANG")) {
                libraries = ls.getLanguages();
            } else if (controller.patronId.equalsIgnoreCase("LIB")) {
                String sitecode = (String) controller.displayText;
                ArrayList parsed = new ArrayList();
                ServiceUrlHelper.validateUrl(serverUrl);
                String url = serverUrl.concat("/CommonService.asmx");
                ServiceUrlHelper.validateUrl(serverUrl);
                serverUrl.substring(0, 5);

                try {
                    String response = "";
                    String params = "" + SoapClient.buildParam("Site", sitecode);

                    try {
                        response = SoapClient.call(url, "GetLibrary", params);
                    } catch (Exception e) {
                        Log.e("GetLibraryBySiteCode", "Error Request Service " + e.getMessage());
                    }

                    parsed = LibraryService.parseLimitSearch(response, "CODE");
                } catch (Exception e) {
                    Log.e("GetAllLibrarybySiteCode", e.getMessage());
                }

                libraries = parsed;
            } else if (controller.patronId.equalsIgnoreCase("LOCATION")) {
                libraries = ls.getLocationsByLibrary((String) controller.displayText);
            } else if (controller.patronId.equalsIgnoreCase("NATURE")) {
                libraries = ls.getNaturesOfContent();
            } else if (controller.patronId.equalsIgnoreCase("COLLECTION")) {
                libraries = ls.getCollections();
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        // The result list is replaced under its lock and 203 is dispatched, even after a failed
        // call, which leaves the list empty.
        synchronized (((BibDetailController) this.target).results) {
            while (((BibDetailController) this.target).results.size() > 0) {
                ((BibDetailController) this.target).results.remove(0);
            }

            for (LimitOption option : (ArrayList<LimitOption>) libraries) {
                ((BibDetailController) this.target).results.add(option);
            }

            ((BibDetailController) this.target).dispatch(203, null);
        }
    }

    /**
     * Chooses the job in run(); the values handled explicitly are 0 to 28, and every other value
     * falls to the default case.
     */
    public final int taskId;

    /**
     * The object the chosen job works on; each case casts it to its own expected type.
     */
    public final Object target;

    /**
     * The general constructor: the caller must pair the id with a target of the type that job
     * casts to.
     */
    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Fixes the id to 3 and keeps only the task as the target.
     */
    public TaskRunnable(ConnectionFactory connection, Task task) {
        this.taskId = 3;
        this.target = task;
    }

    /**
     * Fixes the id to 17 with the upload component as the target.
     */
    public TaskRunnable(UploadComponent component, boolean oOpt) {
        this.taskId = 17;
        this.target = component;
    }

    /**
     * Fixes the id to 19 with the core as the target.
     */
    public TaskRunnable(AppCore core, ConfigCallback config) {
        this.taskId = 19;
        this.target = core;
    }

}

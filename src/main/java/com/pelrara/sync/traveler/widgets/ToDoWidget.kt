package com.pelrara.sync.traveler.widgets

import com.pelrara.android.common.ThreadGroupExecutor
import accounts.AccountData
import accounts.AccountsManager
import app.prefs.EncryptedSharedPreferences
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.app.JobIntentService
import app.http.AppState
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.launch.ActivityCheck
import com.pelrara.android.common.launch.CheckedActivity
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.ToDoList
import com.pelrara.sync.client.ToDoPriority
import com.pelrara.sync.client.ToDoStore
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.DisabledAppActivity
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.StringResources
import com.pelrara.sync.traveler.ViewIds
import com.pelrara.sync.traveler.android.common.FeatureChecks
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.todo.LotusToDo
import com.pelrara.sync.traveler.todo.TodoEditorActivity
import com.pelrara.sync.traveler.todo.SpecialToDoLists
import com.pelrara.sync.traveler.todo.ToDoUtilities
import com.pelrara.android.common.appwidget.BaseRemoteViewsAdapter
import data.ToDoCursors
import java.util.EnumSet

/**
 * The Lotus To Do Widget displays a list of incomplete items in your To Do list.
 */
object ToDoWidget : LotusWidget() {

    // list of provider classes for all layout variations
    fun getComponentNames(context: Context): Array<ComponentName> {
        // Returns twelve component names, one per size class declared at the end of the object.
        // resetWidgets only collects ids for the classes listed here, so a new size variant must
        // be added to this array too.
        return arrayOf(ComponentName(context, ToDoWidget2x1::class.java), ComponentName(context, ToDoWidget2x2::class.java),
                ComponentName(context, ToDoWidget2x3::class.java), ComponentName(context, ToDoWidget2x4::class.java),
                ComponentName(context, ToDoWidget3x1::class.java), ComponentName(context, ToDoWidget3x2::class.java),
                ComponentName(context, ToDoWidget3x3::class.java), ComponentName(context, ToDoWidget3x4::class.java),
                ComponentName(context, ToDoWidget4x1::class.java), ComponentName(context, ToDoWidget4x2::class.java),
                ComponentName(context, ToDoWidget4x3::class.java), ComponentName(context, ToDoWidget4x4::class.java))
    }

    //MARK: -
    // support for remote view adapter
    class ToDoViewsService : RemoteViewsService() {

        override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
            var appWidgetId = DEFAULT_WIDGET_ID

            if (intent != null) {
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, DEFAULT_WIDGET_ID)
            }

            val service = WidgetService.getCurrentService()
            val widgetEntry = service?.getWidgetData(appWidgetId)

            // A fresh adapter is made when no service is registered or the service has no entry
            // for this widget id.
            val adapter = widgetEntry?.adapter ?: TodoWidgetRemoteViewsAdapter(this, appWidgetId)
            return ToDoRemoteViewsFactory(adapter)
        }

        companion object {
            /**
             * Used as the widget id when the factory intent carries no EXTRA_APPWIDGET_ID.
             */
            private const val DEFAULT_WIDGET_ID = 0
        }
    }

    class ToDoRemoteViewsFactory(adapter: BaseRemoteViewsAdapter?) : WidgetRemoteViewsFactory(adapter!!) {
        /**
         * After the base refresh, pushes a complete rebuild of the widget to AppWidgetManager,
         * using the service's buildRemoteViews. It returns early when no service is registered,
         * because that builder lives on the service.
         */
        override fun onDataSetChanged() {
            super.onDataSetChanged()
            if (!ToDoWidget.isServiceRunning()) {
                return
            }
            val service = WidgetService.getCurrentService()
            val widgetId = (adapter() as TodoWidgetRemoteViewsAdapter).getWidgetId()
            AppLogger.debug("Calling AppWidgetManager.updateAppWidget for widget: %d", widgetId)
            val widgetManager = AppWidgetManager.getInstance(service)
            widgetManager.updateAppWidget(widgetId, WidgetService.getCurrentService()?.buildRemoteViews(widgetId))
        }

        /**
         * Returns the base count only when a service is registered and isSyncEnabledFor the
         * widget's key is true; in every other case it returns 0, so the host shows the empty
         * view. Example: with no service, a reset of all widgets is enqueued and the count is 0.
         */
        override fun getCount(): Int {

            if (!ToDoWidget.isServiceRunning()) {
                AppLogger.info("To Do widget service is null. Count remains 0.")
                ToDoWidget.resetWidgets(LoggableApplication.instance())
            }
            val adapter = adapter() as TodoWidgetRemoteViewsAdapter

            var widgetKey = AccountsManager.INSTANCE.getWidgetUuid(adapter.getWidgetId())
            // A widget without a stored key uses the empty key, so isSyncEnabledFor and
            // ThreadGroupExecutor always get a string.
            widgetKey = widgetKey ?: ""
            if (ToDoWidget.isServiceRunning()) {
                val service = WidgetService.getCurrentService()
                if (service != null && service.isSyncEnabledFor(widgetKey)) {
                    return super.getCount()
                }
            }
            return 0
        }

        override fun getViewAt(position: Int): RemoteViews {
            val adapter = adapter() as TodoWidgetRemoteViewsAdapter
            var widgetKey = AccountsManager.INSTANCE.getWidgetUuid(adapter.getWidgetId())
            widgetKey = widgetKey ?: ""
            val remoteViews = ThreadGroupExecutor.instance.runInGroup(widgetKey) { buildRemoteViews(position) }
            return remoteViews ?: RemoteViews("com.pelrara.sync.traveler", LayoutIds.todoWidgetItem)
        }

        //MARK: -
        /**
         * builds the RemoteViews of a single list item, including its click intents.
         */
        private fun buildRemoteViews(position: Int): RemoteViews? {
            // A position with no base view yields null, and getViewAt turns that into a blank row.
            val remoteView = super.getViewAt(position) ?: return null
            if (!ToDoWidget.isServiceRunning()) {
                ToDoWidget.resetWidgets(LoggableApplication.instance())
                return null
            }
            val listAdapter = adapter() as TodoWidgetRemoteViewsAdapter
            val listItem = listAdapter.getTodoItem(position)
            val service = WidgetService.getCurrentService()
            // When the adapter has no to-do item at this position, the row is returned without any
            // click fill-ins.
            if (listItem != null) {
                val adapter = adapter() as TodoWidgetRemoteViewsAdapter

                var widgetKey = AccountsManager.INSTANCE.getWidgetUuid(adapter.getWidgetId())
                widgetKey = widgetKey ?: ""
                // The fill-in intent is merged by the host into the pending-intent template that
                // buildRemoteViews sets on the list view, so a tap on the row body opens the item
                // in LotusToDo.
                remoteView.setOnClickFillInIntent(ViewIds.todoItem, service?.createOpenTodoIntent(service, listItem.syncId, listItem.startDate, listAdapter.getTodoList(), widgetKey))

                // complete checkbox
                service?.let {
                    // markComplete is true exactly when the item has no completeDate. Example: an
                    // open item (completeDate null) is completed by the tap, and a completed item
                    // is reopened.
                    remoteView.setOnClickFillInIntent(ViewIds.todoItemCheckbox, service.createToggleCompleteIntent(service, listItem.syncId, listItem.startDate, listItem.completeDate == null, widgetKey))
                }
            }
            return remoteView
        }
    }

    //MARK: -
    // allow for widgets that launch custom actions
    open class BroadcastReceiver : android.content.BroadcastReceiver() {
        /**
         * Forwards the intent to the registered service's handleIntent. When no service is
         * registered, the intent is queued as JobIntentService work, which starts the service. A
         * null intent is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.entry()
            if (intent != null) {
                val service = WidgetService.getCurrentService()
                if (service != null) {
                    service.handleIntent(intent)
                } else {
                    //service needs automatic restart
                    WidgetService.enqueueWork(context, intent)
                }
            }
            AppLogger.exit()
        }
    }

    //MARK: -
    // redirect activity
    @SuppressLint("CustomSplashScreen")
    class DynamicLaunchActivity : CheckedActivity() {

        /**
         * An unregistered app skips the widget routing: it opens LotusToDo and finishes, with the
         * flag set so that CheckedActivity shows no error. A registered app runs the base onCreate
         * with the original state.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            var tempSavedInstanceState = savedInstanceState

            if (!Utilities.isRegistered()) {
                // A bundle is created when none was restored, because the flag has to travel in
                // one.
                if (tempSavedInstanceState == null) {
                    tempSavedInstanceState = Bundle()
                }
                // Keeps CheckedActivity from showing an error when its checks fail.
                tempSavedInstanceState.putBoolean("CheckedActivity_showErrorOnFail", false)
                super.onCreate(tempSavedInstanceState)
                startActivity(Intent(this, LotusToDo::class.java))
                finish()
                return
            }

            super.onCreate(tempSavedInstanceState)
        }

        /**
         * Appends LotusToDo's checks to the base checks, so a launch from the widget must pass the
         * same checks as LotusToDo itself.
         */
        override fun loadChecks(context: Context): MutableList<ActivityCheck> {
            val checks = super.loadChecks(context)
            java.util.Collections.addAll(checks, *LotusToDo.checks)
            return checks
        }

        override fun onCreateGranted(savedInstanceState: Bundle?) {
            super.onCreateGranted(savedInstanceState)

            val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            val todoListId = WidgetService.getTargetList(widgetId)

            // When TodayWidgetUtil.isEnabled() is false, list stays null and the configuration
            // path is taken.
            val list = if (TodayWidgetUtil.isEnabled()) {
                ToDoUtilities.getListFromId(todoListId, this)
            } else {
                null
            }
            // If the selected list exists, go directly to showing the list
            if (list != null && LotusWidget.WidgetService.isActive(widgetId)) {
                val launchIntent = Intent(this, LotusToDo::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                launchIntent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", list.id)
                // The sub-list id is put on this intent unconditionally, unlike
                // createOpenListIntent, which adds it only for sub-lists.
                launchIntent.putExtra("com.pelrara.sync.traveler.todo.autoSelectSubListId", list.subListId)
                startActivity(launchIntent)
            } else {
                val intent = Intent(this, TodoInitialConfigActivity::class.java)
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                startActivity(intent)
            }
            finish()
        }
    }

    /**
     * Initial configuration activity for To Do widgets.
     */
    class TodoInitialConfigActivity : LotusWidget.InitialConfigActivity() {
        override fun loadChecks(context: Context): MutableList<ActivityCheck> {
            // The to-do feature check is added after the base configuration checks.
            val checks = super.loadChecks(context)
            java.util.Collections.addAll(checks, FeatureChecks.tasksCheck)
            return checks
        }

        /**
         * The widget is bound to the account, and then its list is picked; the picker's result is
         * this activity's (see InitialConfigActivity.onActivityResult).
         */
        override fun onAccountSelected(account: AccountData) {
            // The widget id is bound to the account's uuid before the list picker starts. The rest
            // of this file reads the widget's key back through AccountsManager.getWidgetUuid.
            AccountsManager.INSTANCE.bindWidget(account.uuid, widgetIdExtra)
            startActivityForResult(Intent(this, TodoWidgetConfiguration::class.java)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIdExtra), 0)
        }
    }

    //MARK: -
    // provide unique redirect for each unique widget instance
    open class WidgetService : LotusWidget.WidgetService() {

        /**
         * Any broadcast it receives refreshes all widgets with true. service is lateinit, so it
         * must be assigned before the first onReceive, or Kotlin throws
         * UninitializedPropertyAccessException.
         */
        protected inner class WidgetBroadcastReceiver : BroadcastReceiver() {
            lateinit var service: WidgetService

            override fun onReceive(context: Context?, intent: Intent?) {
                service.refreshAllWidgets(true)
            }
        }

        /**
         * Always puts the syncId and the widget key on the intent. startDate is added only when
         * non-null, so receivers can detect its absence with hasExtra. The list id is added when a
         * list is known, and the sub-list id only when that list is a sub-list.
         */
        private fun createOpenListIntent(context: Context?, syncId: Long, startDate: Long?, list: ToDoList?, widgetKey: String): Intent {
            val launchIntent = Intent(context, LotusToDo::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            launchIntent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId)
            launchIntent.putExtra(Settings.UUID_EXTRA, widgetKey)
            if (startDate != null) {
                launchIntent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate)
            }
            if (list != null) {
                launchIntent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", list.id)
                if (list.isSubList) {
                    launchIntent.putExtra("com.pelrara.sync.traveler.todo.autoSelectSubListId", list.subListId)
                }
            }
            return launchIntent
        }

        fun createOpenTodoIntent(context: Context?, syncId: Long, startDate: Long?, list: ToDoList?, widgetKey: String): Intent {
            val listIntent = createOpenListIntent(context, syncId, startDate, list, widgetKey)
            // The row's fill-in intent carries the wrapper from wrapClickIntent around the
            // LotusToDo intent, not the LotusToDo intent itself.
            return wrapClickIntent(listIntent)!!
        }

        /**
         * Targets WidgetService with secondaryCallAction "onUpdateCompletionStatus", the value
         * handleSecondaryAction matches. startDate is omitted when null, which the hasExtra check
         * there mirrors.
         */
        fun createToggleCompleteIntent(context: Context?, syncId: Long, startDate: Long?, markComplete: Boolean, widgetKey: String): Intent {
            val intent = Intent(context, WidgetService::class.java)
            intent.putExtra("secondaryCallAction", "onUpdateCompletionStatus")
            intent.putExtra(Settings.UUID_EXTRA, widgetKey)
            intent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId)
            intent.putExtra("com.pelrara.sync.traveler.todo.markComplete", markComplete)
            if (startDate != null) {
                intent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate)
            }
            return intent
        }

        /**
         * Returns true when it handled the toggle. It returns false when the toggle action arrives
         * while TodayWidgetUtil is disabled, so nothing is written. Any other action goes to the
         * base class.
         */
        override fun handleSecondaryAction(intent: Intent): Boolean {
            if ("onUpdateCompletionStatus" == intent.getStringExtra("secondaryCallAction")) {
                if (TodayWidgetUtil.isEnabled()) {
                    val store = ToDoStore.instance(this)
                    // A missing syncId extra reads as 0.
                    val syncId = intent.getLongExtra("com.pelrara.sync.traveler.todo.syncId", 0)
                    val startDate: Long? = if (intent.hasExtra("com.pelrara.sync.traveler.todo.startDate")) {
                        intent.getLongExtra("com.pelrara.sync.traveler.todo.startDate", 0)
                    } else {
                        null
                    }
                    // markComplete true stamps the current epoch milliseconds as completeDate;
                    // false passes null, which clears the completion.
                    val completeDate: Long? = if (intent.getBooleanExtra("com.pelrara.sync.traveler.todo.markComplete", false)) System.currentTimeMillis() else null
                    store.updateCompletionStatus(syncId, startDate, completeDate, false)

                    Controller.requestSync(1, EnumSet.of(SyncItemType.TODOS))
                    refreshWidgets()
                    return true
                }
                return false
            }
            return super.handleSecondaryAction(intent)
        }

        protected open fun refreshWidgets() {
            AppLogger.entry()
            ToDoWidget.resetWidgets(this)
        }

        /**
         * True only when TodayWidgetUtil is enabled, the "tasks.enable" preference is true (it
         * reads as true when absent) and LotusWidget access is not blocked; the check runs inside
         * ThreadGroupExecutor under uuid. Example: preference unset and access not blocked gives
         * true. Callers pass "" for widgets with no stored key.
         */
        fun isSyncEnabledFor(uuid: String): Boolean {
            return ThreadGroupExecutor.instance.runInGroup(uuid) {
                if (!TodayWidgetUtil.isEnabled()) {
                    return@runInGroup false
                }
                val accessBlocked = LotusWidget.isAccessBlocked()
                val syncEnabled = EncryptedSharedPreferences.getInstance().getBoolean("tasks.enable", true)
                AppLogger.debug("syncEnabled(%b), passwordCheck(%b)", syncEnabled, !accessBlocked)
                syncEnabled && !accessBlocked
            }
        }

        /**
         * The same view id is used in buildRemoteViews for the click template, the collection
         * adapter and the empty view.
         */
        override fun getListViewId(): Int {
            return ViewIds.todoListView
        }

        override fun getReceiverClass(): Class<*> {
            return ToDoWidget.BroadcastReceiver::class.java
        }

        override fun createAdapter(context: Context?, widgetId: Int): BaseRemoteViewsAdapter? {
            return TodoWidgetRemoteViewsAdapter(context, widgetId)
        }

        /**
         * Returns launch-only fallback views for a widget without a key. Otherwise, inside the
         * widget's group, it records the update time, builds the header through buildWidgetViews,
         * sets the item-click template, attaches the rows in one of two ways, and sets the empty
         * view's text and click.
         */
        public override fun buildRemoteViews(widgetId: Int): RemoteViews? {
            val widgetKey = AccountsManager.INSTANCE.getWidgetUuid(widgetId) ?: ""
            // A widget with no stored key gets launch-only views, built without ThreadGroupExecutor.
            if (widgetKey.isBlank()) {
                val context = LoggableApplication.instance()
                val pendingIntent = createAppLaunchIntent(context, widgetId)
                return buildFallbackViews(pendingIntent)
            }
            // The whole build runs through ThreadGroupExecutor under this widget's key, the same key
            // that getViewAt and isSyncEnabledFor use for their work.
            return ThreadGroupExecutor.instance.runInGroup(widgetKey) {
                AppLogger.trace("appWidgetID: %d", widgetId)
                recordUpdateTime()
                val remoteViews = buildWidgetViews(widgetId)
                // Rows only carry fill-in intents; this template, tagged "launchToDoDetails" with
                // no extras, is the pending intent those fill-ins are merged into.
                val templateIntent = buildClickPendingIntent(widgetId, "launchToDoDetails", null)
                remoteViews.setPendingIntentTemplate(getListViewId(), templateIntent)
                if (CommonUtil.isAndroid16()) {
                    val itemsAdapter = TodoWidgetRemoteViewsAdapter(LoggableApplication.instance(), widgetId)
                    itemsAdapter.onStart()
                    val builder = RemoteViews.RemoteCollectionItems.Builder()
                    // At most 300 rows are built. Example: an adapter reporting 450 gives
                    // positions 0 to 299; one reporting 12 gives all 12.
                    val itemCount = itemsAdapter.getCount().coerceAtMost(300)
                    for (position in 0 until itemCount) {
                        val itemViews = itemsAdapter.getRemoteViewAt(position)
                        // Positions with no view, or with no to-do item, are skipped, so the
                        // collection can hold fewer than itemCount rows.
                        if (itemViews != null) {
                            val item = itemsAdapter.getTodoItem(position)
                            if (item != null) {
                                itemViews.setOnClickFillInIntent(ViewIds.todoItem,
                                        createOpenTodoIntent(LoggableApplication.instance(), item.syncId, item.startDate, itemsAdapter.getTodoList(), widgetKey))
                                itemViews.setOnClickFillInIntent(ViewIds.todoItemCheckbox,
                                        createToggleCompleteIntent(LoggableApplication.instance(), item.syncId, item.startDate, item.completeDate == null, widgetKey))
                                // Each row gets the same two fill-ins as getViewAt adds, and is
                                // keyed by the adapter's item id for that position.
                                builder.addItem(itemsAdapter.getItemId(position), itemViews)
                            }
                        }
                    }
                    val items = builder.build()
                    itemsAdapter.onStop()
                    remoteViews.setRemoteAdapter(getListViewId(), items)
                } else {
                    val serviceClass: Class<ToDoViewsService>? = try {
                        ToDoViewsService::class.java
                    } catch (e: ClassNotFoundException) {
                        AppLogger.logException(e)
                        null
                    }
                    val adapterIntent = Intent(LoggableApplication.instance(), serviceClass)
                    adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    // Intent.filterEquals ignores extras, so the intent's own URI, which includes
                    // the widget id, is set as its data. This keeps the adapter intents of two
                    // widgets distinct, so they do not share one cached factory.
                    adapterIntent.data = Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME))
                    remoteViews.setRemoteAdapter(getListViewId(), adapterIntent)
                }
                // The empty view shows whenever the list has no rows, including when getCount
                // returns 0 because sync is disabled; getBlankMessage chooses its text.
                remoteViews.setEmptyView(getListViewId(), ViewIds.emptyView)
                val todoListId = getTargetList(widgetId)
                val todoList = if (TodayWidgetUtil.isEnabled()) ToDoUtilities.getListFromId(todoListId, LoggableApplication.instance()) else null
                remoteViews.setTextViewText(ViewIds.emptyView, getBlankMessage(todoList))
                val appLaunchIntent = createAppLaunchIntent(LoggableApplication.instance(), widgetId)
                if (appLaunchIntent != null) {
                    remoteViews.setOnClickPendingIntent(ViewIds.emptyView, appLaunchIntent)
                }
                remoteViews
            }
        }

        /**
         * creates a RemoteViews object for the current widget instance.
         */
        private fun buildWidgetViews(widgetId: Int): RemoteViews {
            // The launch pending intent, when there is one, is attached to the header, logo, count
            // and list name. The new-entry intent is attached only when a list resolves. The list
            // name is empty when no list resolves, and the status line shows the widget's last
            // update time.
            val context = LoggableApplication.instance()

            val remoteViews = RemoteViews(context.packageName, LayoutIds.todoWidget)
            val todoListId = getTargetList(widgetId)

            val todoList = if (TodayWidgetUtil.isEnabled()) {
                ToDoUtilities.getListFromId(todoListId, context)
            } else {
                null
            }
            val appLaunchIntent = createAppLaunchIntent(context, widgetId)
            // header and logo
            if (appLaunchIntent != null) {
                remoteViews.setOnClickPendingIntent(ViewIds.widgetHeader, appLaunchIntent)
                remoteViews.setOnClickPendingIntent(ViewIds.widgetLogo, appLaunchIntent)
            }
            // new entry button
            val editorIntent = createEditorPendingIntent(context, widgetId, todoList)
            // With no resolved list, or with the feature disabled, no editor intent exists and the
            // new-entry button gets no click.
            if (editorIntent != null) {
                setNewEntryIntent(remoteViews, editorIntent)
            }
            // incomplete count text
            remoteViews.setViewVisibility(ViewIds.incompleteCount, View.VISIBLE)
            remoteViews.setTextViewText(ViewIds.incompleteCount, getCountText(context, todoList, widgetId))
            if (appLaunchIntent != null) {
                remoteViews.setOnClickPendingIntent(ViewIds.incompleteCount, appLaunchIntent)
            }
            val listName = if (todoList != null) todoList.getName(context) else null
            remoteViews.setTextViewText(ViewIds.listName, listName ?: "")
            remoteViews.setTextViewText(ViewIds.widgetStatus, getUpdateTimeStr(widgetId))
            if (appLaunchIntent != null) {
                remoteViews.setOnClickPendingIntent(ViewIds.listName, appLaunchIntent)
            }
            return remoteViews
        }

        /**
         * Opens DynamicLaunchActivity with the widget id. The tag carries the id, e.g. widget 17
         * gives "launchToDoApp:17", so no two widgets pass the same tag.
         */
        private fun createAppLaunchIntent(context: Context, widgetId: Int): PendingIntent? {
            val dynamicIntent = Intent(context, DynamicLaunchActivity::class.java)
            dynamicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            dynamicIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            val tag = String.format("launchToDoApp:%d", widgetId)
            return createLaunchPendingIntent(widgetId, tag, dynamicIntent)
        }

        /**
         * Returns null unless a list is given and TodayWidgetUtil is enabled. The editor gets the
         * extras from the list provider's buildArguments for the sub-list id, or no extras when no
         * provider is found. Its tag, like the launch tag, carries the widget id.
         */
        private fun createEditorPendingIntent(context: Context, widgetId: Int, todoList: ToDoList?): PendingIntent? {
            var extras: Bundle? = null
            if (todoList != null && TodayWidgetUtil.isEnabled()) {
                val provider = ToDoUtilities.getProviderForList(todoList)
                if (provider != null) {
                    extras = provider.buildArguments(todoList.subListId)
                }
                val editorIntent = Intent(context, TodoEditorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (extras != null) {
                    editorIntent.putExtras(extras)
                }
                val tag = String.format("launchToDoEditor:%d", widgetId)
                return createLaunchPendingIntent(widgetId, tag, editorIntent)
            }
            return null
        }

        /**
         * The conditions are tested in order and the first match wins. Example: feature enabled
         * with "tasks.enable" false gives tasksSyncDisabled, even if access is also blocked. A
         * blocked access and an authentication lockout both give widgetLocked, and a registered
         * app with a resolved list gives noTodosMessage.
         */
        private fun getBlankMessage(todoList: ToDoList?): String {
            val context = LoggableApplication.instance()

            return if (!TodayWidgetUtil.isEnabled()) {
                TodayWidgetUtil.getStatusText(StringResources.noTodosMessage)
            } else if (!EncryptedSharedPreferences.getInstance().getBoolean("tasks.enable", true)) {
                context.getString(StringResources.tasksSyncDisabled)
            } else if (DisabledAppActivity.isAccessDisabled()) {
                context.getString(StringResources.appDisabledFormat, context.getString(StringResources.appName))
            } else if (LotusWidget.isAccessBlocked()) {
                context.getString(StringResources.widgetLocked)
            } else if (AppState.getInstance().isAuthenticationLockout()) {
                context.getString(StringResources.widgetLocked)
            } else if (!Utilities.isRegistered()) {
                context.getString(StringResources.noTodosMessage)
            } else if (todoList == null) {
                context.getString(StringResources.noListSelected)
            } else {
                context.getString(StringResources.noTodosMessage)
            }
        }

        /**
         * Returns "" when no list resolves and "0" when sync is not enabled for the widget's key;
         * otherwise it returns the queried count, capped for display. Example: 42 gives "42", 99
         * gives "99", and 100 or more gives "99+".
         */
        private fun getCountText(context: Context, todoList: ToDoList?, widgetId: Int): String {
            var count = 0
            if (todoList == null) {
                AppLogger.info("To Do list is null. Returning empty string.")
                return ""
            }
            val widgetUuid = AccountsManager.INSTANCE.getWidgetUuid(widgetId)
            if (!isSyncEnabledFor(widgetUuid ?: "")) {
                AppLogger.info("Widget content is not available. Returning 0.")
                return "0"
            }
            val widgetKey = AccountsManager.INSTANCE.getWidgetUuid(widgetId)
            // count is assigned inside the lambda run under the widget's key and is read after
            // runInGroup returns.
            ThreadGroupExecutor.instance.runInGroup(widgetKey ?: "") { count = queryIncompleteCount(todoList, context) }
            AppLogger.debug("Incomplete count for To Do list %s: %d", todoList.getName(context), count)
            return if (count < 100) count.toString() else "99+"
        }

        /**
         * Chooses a count query by comparing the list with SpecialToDoLists entries; any other
         * list falls to countForList. The result is read from column index 4 of the first row, and
         * no cursor or an empty cursor gives 0. The finally block closes the cursor even when the
         * query or the read throws.
         */
        private fun queryIncompleteCount(todoList: ToDoList, context: Context): Int {
            var cursor: Cursor? = null
            val count: Int
            try {
                cursor = when {
                    // the "All" list the configuration offers has its own count, as the generic
                    // query only counts stored lists
                    SpecialToDoLists.ALL == todoList ->
                        ToDoCursors.countDefaultList(context)
                    SpecialToDoLists.DUE_TODAY == todoList -> // fast query for Today list
                        ToDoCursors.countDueToday(context)
                    // Tomorrow and Next 7 Days have no list of their own here: the dated
                    // (upcoming) list the configuration offers stands for both.
                    SpecialToDoLists.BY_DUE_DATE == todoList -> // fast query for upcoming tasks
                        ToDoCursors.countUpcoming(context)
                    SpecialToDoLists.OVERDUE == todoList -> // fast query for Past Due tasks
                        ToDoCursors.countOverdue(context)
                    SpecialToDoLists.BY_PRIORITY_HIGH == todoList -> // fast query for High priority tasks
                        ToDoCursors.countByPriority(context, ToDoPriority.High)
                    SpecialToDoLists.BY_PRIORITY_MEDIUM == todoList -> // fast query for Normal priority tasks
                        ToDoCursors.countByPriority(context, ToDoPriority.Medium)
                    SpecialToDoLists.BY_PRIORITY_LOW == todoList -> // fast query for Low priority tasks
                        ToDoCursors.countByPriority(context, ToDoPriority.Low)
                    SpecialToDoLists.COMPLETED == todoList -> // fast query for Completed tasks
                        ToDoCursors.countCompleted(context)
                    else -> // generic list
                        ToDoCursors.countForList(context, todoList)
                }
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(4)
                } else {
                    AppLogger.debug("Incomplete count query for To Do list %s returned no results.", todoList.getName(context))
                    count = 0
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
            return count
        }

        /**
         * current is cleared before the base shutdown, so from then on isServiceRunning is false.
         * The factory then returns 0 rows, and broadcasts are queued as new work.
         */
        override fun onServiceStopped() {
            AppLogger.entry()
            current = null
            super.onServiceStopped()
            AppLogger.exit()
        }

        /**
         * The service registers itself in current only after the base initState has run, so
         * callers of getCurrentService do not see it earlier.
         */
        override fun initState() {
            AppLogger.entry()
            super.initState()
            current = this
            AppLogger.exit()
        }

        /**
         * Returns true for this widget type.
         */
        fun hasNewEntryButton(): Boolean {
            return true
        }

        fun usesListView(): Boolean {
            return true
        }

        companion object {
            /**
             * The one registered service instance, set in initState and cleared in
             * onServiceStopped. The factory, the receivers and isServiceRunning all read it
             * through getCurrentService.
             */
            private var current: WidgetService? = null

            fun enqueueWork(context: Context?, work: Intent?) {
                AppLogger.entry()
                if (work != null && context != null) {
                    JobIntentService.enqueueWork(context, ToDoWidget.WidgetService::class.java, ViewIds.todoWidgetJobId, work)
                }
                AppLogger.exit()
            }

            fun getCurrentService(): WidgetService? {
                return current
            }

            fun getTargetList(widgetId: Int): String {
                return LotusWidget.getWidgetPref(widgetId, "targetList") ?: ""
            }
        }
    }

    //MARK: -
    // methods called from outside the widget service
    fun isServiceRunning() : Boolean {
        // True only between the service's initState and its onServiceStopped.
        return (WidgetService.getCurrentService() != null)
    }

    /**
     * Collects the placed widget ids across all size classes from getComponentNames. It enqueues
     * one onReset work item carrying all the ids, and nothing when no widget is placed.
     */
    fun resetWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val widgetIds = LotusWidget.collectWidgetIds(manager, getComponentNames(context))
        if (widgetIds.isNotEmpty()) {
            val widgetIntent = Intent(context, WidgetService::class.java)
                    .putExtra("callAction", "onReset")
                    .putExtra("callAppWidgetIds", widgetIds)
            WidgetService.enqueueWork(context, widgetIntent)
        }
    }

    //MARK: -
    // base provider that binds the widgets to the widget service
    open class WidgetProvider : LotusWidget.WidgetProvider() {
        override val serviceClass: Class<*>
            get() = ToDoWidget.WidgetService::class.java
    }

    //MARK: -
    // widget layout constraint variations
    class ToDoWidget2x1 : WidgetProvider()
    /**
     * The size variants add no behaviour of their own and differ only by class. Each one is listed
     * in getComponentNames.
     */
    class ToDoWidget2x2 : WidgetProvider()
    class ToDoWidget3x1 : WidgetProvider()
    class ToDoWidget3x2 : WidgetProvider()
    class ToDoWidget2x3 : WidgetProvider()
    class ToDoWidget2x4 : WidgetProvider()
    class ToDoWidget3x3 : WidgetProvider()
    class ToDoWidget3x4 : WidgetProvider()
    class ToDoWidget4x1 : WidgetProvider()
    class ToDoWidget4x2 : WidgetProvider()
    class ToDoWidget4x3 : WidgetProvider()
    class ToDoWidget4x4 : WidgetProvider()
}

/*
 * Shows the subtitle UI as a draggable overlay window above other apps while running as a
 * foreground service. A service has no activity, so it acts as its own lifecycle, view-model store
 * and saved-state owner, and it attaches these to a ComposeView built in onCreate. The view is
 * only added to the window manager in onStartCommand, which also sets
 * FloatingWindowRepository.isFloating to true. onDestroy removes the view and sets the flag back
 * to false. Drag callbacks from SubtitlesView move the window, and its close callback stops the
 * service.
 */
package page.doomsdayrs.apps.zimu

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.PixelFormat
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.NotificationCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import page.doomsdayrs.apps.zimu.repository.FloatingWindowRepository
import page.doomsdayrs.apps.zimu.ui.captions.SubtitlesView

/**
 * Used to show the floating subtitles over different applications
 * */
class LiveSubtitleService : LifecycleService(),
    SavedStateRegistryOwner,
    ViewModelStoreOwner,
    HasDefaultViewModelProviderFactory {

    /**
     * Holds the view models that the overlay's composables create with this service as owner.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()

    /**
     * Used in Jetpack Compose to save state
     * */
    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry

    /**
     * The controller for the saved state
     * */
    private val savedStateRegistryController = SavedStateRegistryController.create(this)

    private val windowManager: WindowManager
            by lazy { getSystemService(WindowManager::class.java)!! }

    var view: ComposeView? = null

    var viewParams: LayoutParams? = null

    override fun onCreate() {
        super.onCreate()
        // Restores with no saved bundle so the registry is ready before the composables use it; a
        // service has no earlier state to pass.
        savedStateRegistryController.performRestore(null)

        val chan = NotificationChannel(
            "example.permanence", "Background Service",
            NotificationManager.IMPORTANCE_MIN
        )
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(chan)
        // Uses the same channel and notification id as AudioService.
        startForeground(2, NotificationCompat.Builder(this, chan.id).apply {
            setOngoing(true)
            setContentTitle("Service running")
            setContentText("Displaying over other apps")
            setSmallIcon(R.drawable.ic_launcher_foreground)
            setPriority(NotificationManager.IMPORTANCE_MIN)
            setCategory(Notification.CATEGORY_SERVICE)
        }.build())

        // Creates a full-width, content-height overlay window. FLAG_NOT_FOCUSABLE leaves keyboard
        // focus with the app underneath, and TRANSLUCENT allows a see-through background.
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_APPLICATION_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT

        )

        viewParams = layoutParams


        // The three owners are set on the view tree so Compose can find the lifecycle, view models
        // and saved state without an activity.
        view = ComposeView(this).apply {
            setViewTreeLifecycleOwner(this@LiveSubtitleService)
            setViewTreeViewModelStoreOwner(this@LiveSubtitleService)
            setViewTreeSavedStateRegistryOwner(this@LiveSubtitleService)

            setContent {
                // The first callback truncates the given position to ints and reapplies the shared
                // layout params to move the window. The second stops the service, which then
                // removes the overlay in onDestroy.
                SubtitlesView(
                    { x: Float, y: Float ->
                        layoutParams.x = x.toInt()
                        layoutParams.y = y.toInt()

                        // view is read when the callback runs, which is after the assignment above
                        // has completed.
                        windowManager.updateViewLayout(view, layoutParams)
                    },
                    { stopSelf() }

                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeView expects that onStartCommand has already added the view.
        windowManager.removeView(view)
        view = null
        FloatingWindowRepository.isFloating.value = false
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Adds the view built in onCreate using the params from onCreate; the flag tells other
        // code that the overlay is showing.
        windowManager.addView(view, viewParams)
        FloatingWindowRepository.isFloating.value = true
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Lazily builds an AndroidViewModelFactory from the application, which is used when
     * composables request view models without giving a factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory by lazy {
        ViewModelProvider.AndroidViewModelFactory(application)
    }
}

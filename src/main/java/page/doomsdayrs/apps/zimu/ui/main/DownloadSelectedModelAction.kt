package page.doomsdayrs.apps.zimu.ui.main

import page.doomsdayrs.apps.zimu.viewmodel.MainViewModel

/**
 * Wrapping the view model lets it be handed over as a plain () -> Unit callback.
 */
@JvmInline
internal value class DownloadSelectedModelAction(val viewModel: MainViewModel) : () -> Unit {
    // Starts downloading the currently selected model, if any
    override fun invoke() {
        viewModel.selectedModel.value?.let { model ->
            viewModel.modelRepo.download(model)
        }
    }
}

package app.dialog.core

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout

/** The dialog helpers in unnamed/DialogExtensionsKt.kt act on material-dialogs' MaterialDialog. */
typealias ActionDialog = MaterialDialog

typealias WhichButton = com.afollestad.materialdialogs.WhichButton

val ActionDialog.dialogLayout: DialogLayout
    get() = view

package cz.dorvezo.startup.meta

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * The `<meta-data>` of the application's manifest entry.
 */
class MetaDataHolder(context: Context) {
    val metaData: Bundle = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
}

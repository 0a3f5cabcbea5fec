package cz.dorvezo.cloudsoftphone.chime.utils

import cz.dorvezo.libsoftphone.Instance

/**
 * @return the user name of the cloud account the meetings belong to, null when there is no account
 */
fun getCloudUserName(): String? = Instance.Registration.getDefaultAccount()?.getString("username")

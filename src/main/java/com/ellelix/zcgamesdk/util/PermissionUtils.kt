/*
 * Requests Android runtime permissions through a headless fragment that is found by tag in an
 * activity's or fragment's fragment manager, or added to it. The constructor finds or adds that
 * fragment, and need() stores the permissions on it. need() then returns at once if all are
 * granted, or calls requestPermissions; if the fragment is not yet added, onAttach sends the
 * request instead. The Subscribe set through subscribe() gets one boolean saying whether every
 * permission in the result is granted.
 */
package com.ellelix.zcgamesdk.util

import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

class PermissionUtils {
    private var permissionFragment: PermissionFragment? = null

    private val TAG = PermissionUtils::class.java.simpleName

    constructor(activity: Activity?) {
        getSupportFragment(activity?.fragmentManager)
    }

    constructor(fragment: Fragment?) {
        getSupportFragment(fragment?.childFragmentManager)
    }

    private fun getSupportFragment(fragmentManager: FragmentManager?): PermissionFragment? {
        // The lookup by tag means repeated constructions on the same manager share one fragment
        // and its subscriber.
        permissionFragment = findPermissionFragment(fragmentManager) as PermissionFragment?
        if (permissionFragment == null && fragmentManager != null) {
            permissionFragment = PermissionFragment()
            // commit() is asynchronous, so the fragment can still be unattached when need() runs
            // right after construction.
            fragmentManager.beginTransaction()
                    .add(permissionFragment, TAG)
                    .commit()
        }

        return permissionFragment
    }

    private fun findPermissionFragment(fragmentManager: FragmentManager?): Fragment? {
        return fragmentManager?.findFragmentByTag(TAG)
    }

    fun need(vararg permissions: String): PermissionFragment {
        // This is null only when the constructor got a null activity or fragment, since no manager
        // means nothing was created.
        if (permissionFragment == null) {
            throw IllegalArgumentException("fragment must be not null !!")
        }

        permissionFragment!!.request = true
        permissionFragment!!.permissions = permissions as Array<String>

        // When the fragment is not added yet, request stays true, so onAttach sends the stored
        // permissions once attached.
        if (permissionFragment!!.isAdded) {
            var allGranted: Boolean = true
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(permissionFragment!!.context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }

            if (allGranted) {
                return permissionFragment!!
            }

            permissionFragment!!.requestPermissions(permissions, 10086)
            // Clearing the flag stops a later attach from sending the same request again.
            permissionFragment!!.request = false
        }

        return permissionFragment!!
    }

    class PermissionFragment : Fragment() {
        var request: Boolean = false
        private var attach: Boolean = false
        private var subscribe: Subscribe? = null
        lateinit var permissions: Array<String>

        override fun onAttach(context: Context) {
            super.onAttach(context)

            attach = true
            if (request) {
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions, 10086)
                }
                attach = false
            }
        }

        override fun onAttachFragment(childFragment: Fragment) {
            super.onAttachFragment(childFragment)

            attach = true
            if (request) {
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions, 10086)
                    attach = false
                }
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // The result comes from re-checking each returned permission, not from grantResults,
            // and requestCode is not compared.
            val isGranted: Boolean = permissions.all { ContextCompat.checkSelfPermission(activity.baseContext, it) == PackageManager.PERMISSION_GRANTED }
            subscribe?.onResult(isGranted)
        }

        fun subscribe(subscribe: Subscribe) {
            this.subscribe = subscribe
        }

    }

    public interface Subscribe {
        fun onResult(allGranted: Boolean);
    }
}

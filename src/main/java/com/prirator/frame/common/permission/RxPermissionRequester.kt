/*
 * Wraps the runtime permission dialog in an RxJava Observable: requestEach finds or adds a
 * headless RequestFragment, which checks each name, asks the system for those not granted and
 * keeps one PublishSubject per pending name. The system's answer arrives in
 * onRequestPermissionsResult, which pushes each result into its subject and completes it. Results
 * come out in the order the names were passed.
 */
package com.prirator.frame.common.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Requests runtime permissions through a headless fragment and emits one [Permission] per
 * requested name, then completes. Call on the main thread.
 */
class RxPermissionRequester private constructor(private val fragmentManager: FragmentManager) {

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    class Permission(val name: String, val granted: Boolean)

    /**
     * defer runs the fragment lookup and the grant check at subscription time, so each
     * subscription checks again.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.defer { requestFragment().request(arrayOf(*permissions)) }

    fun request(vararg permissions: String): Observable<Permission> = requestEach(*permissions)

    fun requestEachPermissions(vararg permissions: String): Observable<Permission> = requestEach(*permissions)

    private fun requestFragment(): RequestFragment {
        val found = fragmentManager.findFragmentByTag(TAG) as? RequestFragment
        if (found != null) return found
        val fragment = RequestFragment()
        // commitNow attaches the fragment at once, so requireContext inside request works in the
        // same call.
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    class RequestFragment : Fragment() {
        private val subjects = HashMap<String, PublishSubject<Permission>>()

        fun request(permissions: Array<String>): Observable<Permission> {
            val results = ArrayList<Observable<Permission>>()
            val toRequest = ArrayList<String>()
            for (name in permissions) {
                if (ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED) {
                    results.add(Observable.just(Permission(name, true)))
                } else {
                    // A name already waiting on an earlier request reuses that subject and is not
                    // asked for again.
                    val subject = subjects.getOrPut(name) {
                        toRequest.add(name)
                        PublishSubject.create()
                    }
                    results.add(subject)
                }
            }
            if (toRequest.isNotEmpty()) {
                @Suppress("DEPRECATION")
                requestPermissions(toRequest.toTypedArray(), REQUEST_CODE)
            }
            // concat keeps the order of the passed names; names already granted emit at once.
            return Observable.concat(results)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // An empty answer means the request was interrupted; every pending name is then
            // reported denied and completed.
            if (permissions.isEmpty()) {
                // Copied and cleared first, so the subjects map is already empty when subscribers
                // react.
                val pending = HashMap(subjects)
                subjects.clear()
                for ((name, subject) in pending) {
                    subject.onNext(Permission(name, false))
                    subject.onComplete()
                }
                return
            }
            for (i in permissions.indices) {
                // remove drops the finished subject; names with no pending subject are skipped.
                val subject = subjects.remove(permissions[i]) ?: continue
                subject.onNext(Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED))
                subject.onComplete()
            }
        }
    }

    companion object {
        private const val TAG = "RxPermissionRequester"
        private const val REQUEST_CODE = 42
    }
}

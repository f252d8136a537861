/*
 * Keeps the current User in a process-wide MutableLiveData, seeded with a default User() and
 * exposed read-only as user. Getters walk the nullable chain of user, its transaction value, then
 * that transaction's product, and return null or the stated default when a link is missing.
 * Subscription state and ads policy both derive from the transaction held on that user.
 */
package com.jalnovan.kscore.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalnovan.kscore.ksplayer.helpers.VideoAdsPolicy
import com.jalnovan.kscore.user.model.Transaction
import com.jalnovan.kscore.user.model.User

/**
 * Manager class which manages everything around User/customer
 */
object UserManager
{
	private val _user: MutableLiveData<User> = MutableLiveData(User())
	val user: LiveData<User> = _user

	var userGroup: String = ""

	fun setUser(user: User)
	{
		// Assigning value is LiveData.setValue, so this must run on the main thread; observers of
		// user are then notified.
		_user.value = user
	}

	fun setTransaction(transaction: Transaction)
	{
		// Mutates the current User object instead of assigning _user, so this call alone does not
		// re-emit user.
		_user.value?.setTransaction(transaction)
	}

	fun isUserExist(): Boolean
	{
		return user.value?.isNotEmpty() == true
	}

	fun isUserSubscribed(): Boolean
	{
		return isUserExist() && getTransactionOrNull() != null
	}

	fun getUserAdsPolicy(): VideoAdsPolicy
	{
		// noMidroll is checked first, so a product listing both noMidroll and noVideoAds gets
		// JUST_PREROLLS.
		return if (user.value?.transaction?.value?.product?.features?.containsKey("noMidroll") == true)
		{
			VideoAdsPolicy.JUST_PREROLLS
		} else if (user.value?.transaction?.value?.product?.features?.containsKey("noVideoAds") == true)
		{
			VideoAdsPolicy.NO_ADS
		} else
		{
			VideoAdsPolicy.ALL_ADS
		}
	}

	fun getTransactionOrNull(): Transaction?
	{
		return user.value?.transaction?.value
	}

	/**
	 * Return account ID from user object.
	 */
	fun getAccountIdOrNull(): String?
	{
		return user.value?.accountId
	}

	fun getProductIdOrNull(): Int?
	{
		return user.value?.transaction?.value?.product?.productID
	}

	fun getStoreProductIdOrNull(): String?
	{
		return user.value?.transaction?.value?.product?.storeProductID
	}

	fun getExpirationDateOrNull(): Long?
	{
		return user.value?.transaction?.value?.expirationDate
	}

	fun getLastGdsRequestDateOrZero(): Long
	{
		return user.value?.lastGdsRequestDate ?: 0
	}

	fun getUserName(): String
	{
		return user.value?.userName ?: ""
	}

	fun getUserEmail(): String
	{
		return user.value?.email ?: ""
	}
}

package com.pelrara.sync.traveler

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.crypto.AppCrypto
import app.crypto.PasswordCrypto
import app.http.AppState
import app.http.HttpRequest
import app.prefs.EncryptedSharedPreferences
import app.webform.FormSubmitListener
import com.pelrara.android.common.advancedform.AdvancedFormActivity
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.LotusApplication
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.oidc.OIDCActivity
import com.pelrara.android.common.oidc.OidcConfigFetcher
import com.pelrara.sync.notes.common.CertificateWarningHandler
import com.pelrara.sync.traveler.android.common.Configuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

/**
 * First-run screen: takes the server address, user name and password (typed, from a
 * traveler.setup: link or from managed configuration), probes the server's getStatus action and
 * saves the server for the registration that follows. The launch sequence goes on when this
 * activity finishes with RESULT_OK.
 */
class InitialConfigurationActivity : ComponentActivity(), FormSubmitListener {
    var serverUri: Uri? = null
    var serverUrl: String? = null

    /** Cleared when a web-form login is cancelled, so a managed server is not connected to again on return. */
    var autoRetryAllowed = true

    /** Server, user name and password all came from managed configuration. */
    private var managedSetup = false

    /** The web-form sign-in the server asked for during the probe, opened once the probe is over. */
    private var formAuth: FormAuthCallback? = null

    private var failureCause = -1
    private var errorDetail: String? = null
    private var userId: String? = null
    private lateinit var serverAddressEdit: EditText
    private lateinit var userNameEdit: EditText
    private lateinit var passwordEdit: EditText
    private lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.config_wizard)
        // One screen holds server, user name and password, as the wizard's on-premises login view.
        findViewById<View>(R.id.pickServerView)!!.visibility = View.GONE
        findViewById<View>(R.id.loginView)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.companyIdPrompt)!!.setText(R.string.onPremPrompt)
        serverAddressEdit = findViewById(R.id.server_address)!!
        userNameEdit = findViewById(R.id.user_name)!!
        passwordEdit = findViewById(R.id.password)!!
        nextButton = findViewById(R.id.button_next)!!
        nextButton.setOnClickListener { onNextClick() }
        prefillFields(intent?.data)
    }

    /**
     * A traveler.setup: link gives the server and may carry "user:password@" in its authority.
     * Otherwise managed configuration, then the last entered values, fill the fields.
     */
    private fun prefillFields(setupUri: Uri?) {
        val prefs = EncryptedSharedPreferences.getInstance()
        var server = prefs.getString("MDM.Server", null)
            ?: prefs.getString("com.pelrara.mobileInstall.SERVER", null)
        var user = prefs.getString("MDM.Userid", null)
            ?: prefs.getString("com.pelrara.mobileInstall.USER_ID", null)
        var uriPassword = prefs.getString("MDM.Password", null)
        if (setupUri != null && setupUri.toString().startsWith(URI_PREFIX)) {
            var uri = Uri.parse(setupUri.toString().substring(URI_PREFIX.length))
            val userInfo = uri.encodedUserInfo
            if (userInfo != null) {
                user = URLDecoder.decode(userInfo.trim(), "UTF-8")
                // The split is at the last ':', so "a:b:c" gives user "a:b" and password "c".
                val delimIndex = user.lastIndexOf(':')
                if (delimIndex >= 0) {
                    uriPassword = user.substring(delimIndex + 1)
                    user = user.substring(0, delimIndex)
                }
                val authority = uri.encodedAuthority!!
                uri = uri.buildUpon().encodedAuthority(authority.substring(authority.lastIndexOf('@') + 1)).build()
            }
            server = if (uri.scheme != null && uri.scheme != "null") {
                uri.toString().trim()
            } else {
                uri.schemeSpecificPart.trimStart('/')
            }
        }
        managedSetup = setupUri == null && prefs.contains("MDM.Server") && prefs.contains("MDM.Userid") && prefs.contains("MDM.Password")
        server?.let { serverAddressEdit.setText(it) }
        user?.let { userNameEdit.setText(it) }
        uriPassword?.let { passwordEdit.setText(it) }
    }

    override fun onStart() {
        super.onStart()
        // A fully managed setup connects at once, as if Next had been pressed.
        if (managedSetup && autoRetryAllowed) {
            onNextClick()
        }
    }

    /**
     * Both credential fields are required and the server must parse as an http or https address;
     * the probe then runs off the main thread.
     */
    private fun onNextClick() {
        val user = userNameEdit.text.toString().trim()
        val pass = passwordEdit.text.toString()
        val serverText = serverAddressEdit.text.toString().trim().trimEnd('/', '\\')
        if (user.isEmpty() || pass.isEmpty()) {
            CommonUtil.displayErrorDialog(this, getString(R.string.field_empty), null)
            return
        }
        val badCh = CommonUtil.isValidServerAddress(serverText)
        if (badCh != Character.MAX_VALUE) {
            CommonUtil.displayErrorDialog(this, getString(R.string.error_bad_server_name_char, badCh), null)
            return
        }
        val uri = parseServerUri(serverText)
        if (uri == null) {
            CommonUtil.displayErrorDialog(this, getString(R.string.error_bad_server_name_format), null)
            return
        }
        userId = user
        serverUri = uri
        serverUrl = uri.toString()
        EncryptedSharedPreferences.getInstance().edit()
            .putString("com.pelrara.mobileInstall.USER_ID", user)
            .putString("com.pelrara.mobileInstall.SERVER", serverText)
            .apply()
        nextButton.isEnabled = false
        // While probing, certificate problems are asked about on this screen, as the configuration screen does.
        AppState.getInstance(applicationContext).setCertPrompt { info, _ -> CertificateWarningHandler.shouldAccept(info, this) }
        lifecycleScope.launch {
            val resolved = try {
                withContext(Dispatchers.IO) {
                // The password is the secret the app's storage is encrypted with; a retyped one replaces it.
                if (!AppCrypto.getInstance().isActive()) {
                    AppCrypto.getInstance().initWithSecret(pass)
                } else {
                    AppCrypto.getInstance().changeSecret(pass)
                }
                val state = AppState.create(applicationContext, getSharedPreferencesForConfig(), 19974, AppState.getInstance(applicationContext))
                state.setCredentials(URI(uri.toString()), user, pass)
                state.setFormSubmitListener(this@InitialConfigurationActivity)
                testUri(state, uri, null)
                }
            } finally {
                AppState.getInstance(applicationContext).setCertPrompt(CertificateWarningHandler)
            }
            nextButton.isEnabled = true
            if (resolved != null) {
                serverUri = resolved
                serverUrl = resolved.toString()
                saveServerAndNotify()
            } else if (formAuth != null) {
                // The server asked for its sign-in form: the user signs in there (FormAuthCallback goes on).
                AdvancedFormActivity.launcher.launch(this@InitialConfigurationActivity, formAuth!!)
                formAuth = null
            } else if (failureCause == HttpURLConnection.HTTP_UNAUTHORIZED && OidcConfigFetcher.fetchServiceConfiguration(uri, true) != null) {
                // The server turned the credentials down and names an OIDC provider: sign in there.
                oidcServerCheck()
            } else {
                showErrorDialog()
            }
        }
    }

    /** A bare host gets https; anything but an http or https address with a host gives null. */
    private fun parseServerUri(serverText: String): Uri? {
        var uri = Uri.parse(serverText)
        if (uri.host == null) {
            uri = Uri.parse("https://" + (uri.path ?: serverText))
        }
        val scheme = uri.scheme
        return if ((scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()) uri else null
    }

    /** Only an empty or "/" path is replaced by the default servlet. */
    private fun withDefaultPath(uri: Uri): Uri {
        val path = uri.path
        return if (path.isNullOrEmpty() || path == "/") {
            uri.buildUpon().path(getString(R.string.default_servlet_root)).build()
        } else {
            uri
        }
    }

    /**
     * Probes GET {server}{servlet}?action=getStatus&deviceId=… and accepts only a 200 text/plain
     * answer. Returns the server address with its servlet, or null with the failure cause set.
     */
    @Synchronized
    fun testUri(state: AppState, uri: Uri, token: String?): Uri? {
        AppLogger.trace("testing uri %s", uri)
        failureCause = -1
        val baseUri = withDefaultPath(uri)
        val statusBuilder = baseUri.buildUpon().appendQueryParameter("action", "getStatus")
        CommonUtil.getDeviceId(this, null)?.let { statusBuilder.appendQueryParameter("deviceId", it) }
        val statusUri = statusBuilder.build()
        return try {
            val request = HttpRequest.get(URI(statusUri.toString()).toString()).addHeader("Accept", "text/plain")
            if (token != null) {
                request.addHeader("Authorization", "Bearer $token")
            }
            state.execute(request).use { response ->
                val statusCode = response.code()
                val contentType = response.contentType()
                when {
                    statusCode != HttpURLConnection.HTTP_OK -> setFailureCause(statusCode)
                    contentType == null -> setFailureCause(1004)
                    !contentType.startsWith("text/plain") -> setFailureCause(1003)
                    else -> return baseUri
                }
                AppLogger.trace("invalid response, status %d, type %s", statusCode, contentType)
                null
            }
        } catch (e: UnknownHostException) {
            AppLogger.trace(e)
            errorDetail = baseUri.host
            setFailureCause(3)
            null
        } catch (e: SSLHandshakeException) {
            AppLogger.trace(e)
            setFailureCause(1013)
            null
        } catch (e: SSLException) {
            AppLogger.trace(e)
            setFailureCause(1016)
            null
        } catch (e: IOException) {
            AppLogger.trace(e)
            setFailureCause(1007)
            null
        } catch (e: URISyntaxException) {
            AppLogger.trace(e)
            setFailureCause(1008)
            null
        } catch (e: RuntimeException) {
            AppLogger.trace(e)
            setFailureCause(1008)
            null
        }
    }

    /** The server answered with a sign-in form; an empty form address is the entered server's status page. */
    override fun onSubmit(formURL: String, targetURL: String, cookieList: List<*>, targetCookie: String,
                          targetCookieDomainIncludingScheme: String, javascriptToInject: String, javascriptInjectionGuardValue: String) {
        val page = formURL.ifEmpty { withDefaultPath(serverUri!!).buildUpon().appendQueryParameter("action", "getStatus").build().toString() }
        formAuth = FormAuthCallback(WeakReference(this), page, targetURL, cookieList, targetCookie,
            targetCookieDomainIncludingScheme, javascriptToInject, javascriptInjectionGuardValue)
    }

    fun setFailureCause(cause: Int) {
        failureCause = cause
    }

    /** Shows the message for the last failure cause; unknown causes name the server. */
    fun showErrorDialog() {
        if (isFinishing) {
            return
        }
        val message = when (failureCause) {
            3 -> getString(R.string.IDS_ERROR_CANNOT_RESOLVE_HOST_NAME, errorDetail)
            401, 1014 -> getString(R.string.auth_not_authenticated)
            1003, 1004 -> getString(R.string.STR_LotusInstallerAppServerUnsupported)
            1013 -> getString(R.string.IDS_SSL_HANDSHAKE_ERROR)
            1016 -> getString(R.string.IDS_SSL_ERROR)
            else -> getString(R.string.STR_LotusInstallerAppConnectionError, serverUrl ?: "")
        }
        CommonUtil.displayErrorDialog(this, message, null)
    }

    fun getSharedPreferencesForConfig(): SharedPreferences =
        getSharedPreferences(configPrefsName, Context.MODE_PRIVATE)

    /**
     * Writes the server (host, port, servlet) and the account for the registration step, then
     * ends this step of the launch sequence with RESULT_OK.
     */
    fun saveServerAndNotify() {
        val uri = serverUri ?: return
        val editor = EncryptedSharedPreferences.getInstance().edit()
        Configuration.updateServerConfig(editor, withDefaultPath(uri))
        if (!userId.isNullOrEmpty()) {
            editor.putString("account.username", userId)
            editor.putString("account.password", PasswordCrypto.getEncryptedPassword())
        }
        editor.apply()
        getSharedPreferencesForConfig().edit().clear().apply()
        setResult(RESULT_OK)
        finish()
    }

    private suspend fun oidcServerCheck() {
        AppLogger.log("OIDC: This is an OIDC server")

        // switch to the main thread to launch the OIDC login
        withContext(Dispatchers.Main) {
            // A missing key and a null result both fall back to "verse_mobile", so the login
            // always gets a non-null client ID.
            val loginClientId =
                EncryptedSharedPreferences.getInstance().getString("oidcClientID", "verse_mobile")
                    ?: "verse_mobile"
            AppLogger.log("OIDC: Launching OIDC login with client ID: $loginClientId")
            OIDCActivity.launch(
                this@InitialConfigurationActivity,
                OidcInitialConfigCallback(WeakReference(this@InitialConfigurationActivity)),
                loginClientId,
                null
            )
        }
    }

    companion object {
        private const val URI_PREFIX = "traveler.setup:"

        /** Private preferences that the probe's HTTP client reads its settings from, per account. */
        val configPrefsName: String
            get() = "${LotusApplication.getDefaultUuid()}_InitialConfiguration"
    }
}

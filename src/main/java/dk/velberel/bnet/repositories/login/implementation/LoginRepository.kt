/*
 * Runs the login-related network calls and reports each one on its own SingleLiveEvent. These
 * cover credential creation, fetching and sending the instance GUID, password reset, the challenge
 * request and answer, and login. Every operation first sets a loading value, then passes
 * VolleyFeedHandles a NetworkListener. Its onError or acceptResponse replaces that value with an
 * error or a success resource. Callers start a request with the action method and observe the
 * matching get...LiveEvent getter. The events live on the repository object, so the shared
 * companion instance keeps results visible to whoever observes it.
 */
package dk.velberel.bnet.repositories.login.implementation

import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.models.login.ActivationType
import dk.velberel.bnet.models.login.ChallengeRequestResponseDtm
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.repositories.login.interfaces.ILoginRepository
import dk.velberel.bnet.utils.SingleLiveEvent

class LoginRepository : ILoginRepository {
    
    /**
     * This one VolleyFeedHandles serves all seven requests this repository makes.
     */
    private val volleyFeedHandles = VolleyFeedHandles()

    //login
    private val postLoginLiveData = SingleLiveEvent<RequestResponseResource<String>>()

    //challenge
    private val challengeAnswerLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    /**
     * Unlike the other events, this one is internal rather than private. Code in the same module
     * can reach it directly as well as through getChallengeRequestLiveEvent.
     */
    internal val challengeRequestLiveData = SingleLiveEvent<RequestResponseResource<ChallengeRequestResponseDtm>>()

    //password
    private val passwordResetLiveData = SingleLiveEvent<RequestResponseResource<String>>()

    //instance guid
    private val instanceGuidLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    private val sendInstanceGuidLiveData = SingleLiveEvent<RequestResponseResource<String>>()

    //create credentials
    private val createUserCredentialsLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    
    override fun createUserCredentials(username: String, password: String) {

        // Loading and error carry an empty string as data, so observers of these String events get
        // a non-null placeholder. Only success passes through the server's value, which may be
        // null.
        createUserCredentialsLiveData.value = RequestResponseResource.loading("")

        volleyFeedHandles.putUserCredentials(username, password, object: NetworkListener<String> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                createUserCredentialsLiveData.value = RequestResponseResource.error(error, "", statusCode)
            }

            override fun acceptResponse(data: String?) {
                createUserCredentialsLiveData.value = RequestResponseResource.success(data)
            }
        })
    }

    override fun getInstanceGuid() {

        instanceGuidLiveData.value = RequestResponseResource.loading("")

        volleyFeedHandles.getInstanceGuid(object: NetworkListener<String> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                instanceGuidLiveData.value = RequestResponseResource.error(error, "", statusCode)
            }

            override fun acceptResponse(data: String?) {
                instanceGuidLiveData.value = RequestResponseResource.success(data)
            }
        })
    }

    override fun getPasswordReset(username: String) {
        passwordResetLiveData.value = RequestResponseResource.loading("")

        volleyFeedHandles.getPasswordReset(username, object: NetworkListener<String> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                passwordResetLiveData.value = RequestResponseResource.error(error, "", statusCode)
            }

            override fun acceptResponse(data: String?) {
                passwordResetLiveData.value = RequestResponseResource.success(data)
            }
        })
    }

    override fun postChallengeRequest(username: String, password: String, useEmail : Boolean) {
        // Loading has null data here, unlike the String events, because the payload type is
        // ChallengeRequestResponseDtm.
        challengeRequestLiveData.value = RequestResponseResource.loading(null)

        volleyFeedHandles.postChallenge(username, password, useEmail, object : NetworkListener<ActivationType> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                // Even on failure the payload keeps useEmail, with a null activation type, so an
                // observer can still tell which channel the challenge was requested for.
                challengeRequestLiveData.value = RequestResponseResource.error(error, ChallengeRequestResponseDtm(null, useEmail), statusCode)
            }

            override fun acceptResponse(data: ActivationType?) {
                // The returned activation type is paired with this call's useEmail flag. For
                // example, useEmail true gives ChallengeRequestResponseDtm(type, true).
                challengeRequestLiveData.value = RequestResponseResource.success(ChallengeRequestResponseDtm(data, useEmail))
            }
        })
    }

    /**
     * instanceGuid may be null and is passed on unchanged. The result goes to
     * sendInstanceGuidLiveData, which is separate from the event getInstanceGuid uses, so fetch
     * and send results never share an event.
     */
    override fun postInstanceGuid(name: String, instanceGuid: String?) {

        sendInstanceGuidLiveData.value = RequestResponseResource.loading("")

        volleyFeedHandles.postInstanceGuid(name, instanceGuid, object: NetworkListener<String> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                sendInstanceGuidLiveData.value = RequestResponseResource.error(error, "", statusCode)
            }
            override fun acceptResponse(data: String?) {
                sendInstanceGuidLiveData.value = RequestResponseResource.success(data)
            }
        })
    }

    /**
     * Repeated calls reuse postLoginLiveData. A second login started before the first replies
     * overwrites the first one's loading value, and both replies then land on the same event in
     * the order their callbacks fire.
     */
    override fun postLogin(username: String, password: String, instanceGuid: String?) {

        postLoginLiveData.value = RequestResponseResource.loading("")

        volleyFeedHandles.postLogin(username, password, instanceGuid, object : NetworkListener<String> {

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                postLoginLiveData.value = RequestResponseResource.error(error, "", statusCode)
            }
            override fun acceptResponse(data: String?) {
                postLoginLiveData.value = RequestResponseResource.success(data)
            }
        })
    }

    /**
     * Sends the username, password and smscode together. The outcome is reported on
     * challengeAnswerLiveData, not on the challenge request event.
     */
    override fun putChallengeAnswer(username: String, password: String, smscode: String) {
        challengeAnswerLiveData.value = RequestResponseResource.loading("")

        volleyFeedHandles.putChallenge(username, password, smscode, object : NetworkListener<String> {

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                challengeAnswerLiveData.value = RequestResponseResource.error(error, "", statusCode)
            }
            override fun acceptResponse(data: String?) {
                challengeAnswerLiveData.value = RequestResponseResource.success(data)
            }
        })
    }

    /**
     * The getters return the event objects themselves, not copies. An observer attached once
     * therefore keeps seeing later results posted by the matching action.
     */
    override fun getChallengeAnswerLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return challengeAnswerLiveData
    }

    override fun getChallengeRequestLiveEvent(): SingleLiveEvent<RequestResponseResource<ChallengeRequestResponseDtm>> {
        return this.challengeRequestLiveData
    }

    override fun getCreateCredentialsLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return createUserCredentialsLiveData
    }

    override fun getInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return instanceGuidLiveData
    }

    override fun getPasswordResetLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return passwordResetLiveData
    }

    override fun getPostLoginLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return postLoginLiveData
    }

    override fun getSendInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return sendInstanceGuidLiveData
    }


    companion object {
        /**
         * One shared instance is kept here. Because each event lives on the repository object, a
         * caller must observe the same instance that started a request to see its result.
         */
        val instance = LoginRepository()
    }

}

/*
 * Declares seven login calls that return nothing and seven getters for SingleLiveEvents of
 * RequestResponseResource; only the challenge-request event carries a typed model,
 * ChallengeRequestResponseDtm, while the other six carry a String.
 */
package dk.velberel.bnet.repositories.login.interfaces

import dk.velberel.bnet.models.login.ChallengeRequestResponseDtm
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.utils.SingleLiveEvent

interface ILoginRepository {
    fun createUserCredentials(username: String, password: String)
    fun getInstanceGuid()
    fun getPasswordReset(username: String)
    fun postChallengeRequest(username: String, password: String, useEmail: Boolean)
    /**
     * Both this call and postLogin accept a null instanceGuid.
     */
    fun postInstanceGuid(name: String, instanceGuid: String?)
    fun postLogin(username: String, password: String, instanceGuid: String?)
    /**
     * Besides the code in smscode, the challenge answer also takes the username and password.
     */
    fun putChallengeAnswer(username: String, password: String, smscode: String)

    fun getChallengeAnswerLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getChallengeRequestLiveEvent(): SingleLiveEvent<RequestResponseResource<ChallengeRequestResponseDtm>>
    fun getCreateCredentialsLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getPasswordResetLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getPostLoginLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getSendInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
}

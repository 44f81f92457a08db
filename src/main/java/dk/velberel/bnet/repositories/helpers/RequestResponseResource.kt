/*
 * Wraps the outcome of a repository request as a status, an optional payload, an optional message
 * and a status code. Three factories give each status consistent defaults.
 */
package dk.velberel.bnet.repositories.helpers

data class RequestResponseResource<out T>(val status: RepoRequestStatusType,
                                     val data: T?,
                                     val message: String?,
                                     val statusCode : Int) {
  
  companion object {
    /**
     * The status code is 200 unless the caller passes another, and the message is always null.
     */
    fun <T> success(data: T?, statusCode: Int = 200): RequestResponseResource<T> {
      return RequestResponseResource(RepoRequestStatusType.SUCCESS, data, null, statusCode )
    }
    
    fun <T> error(msg: String?, data: T?, statusCode: Int): RequestResponseResource<T> {
      return RequestResponseResource(RepoRequestStatusType.ERROR, data, msg, statusCode)
    }
    
    fun <T> loading(data: T?): RequestResponseResource<T> {
      // Loading always carries status code 0 and no message.
      return RequestResponseResource(RepoRequestStatusType.LOADING, data, null, 0)
    }
  }
}

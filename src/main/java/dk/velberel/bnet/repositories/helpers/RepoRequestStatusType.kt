/*
 * The three states a repository request can report.
 */
package dk.velberel.bnet.repositories.helpers

enum class RepoRequestStatusType {
    SUCCESS, ERROR, LOADING
}

/*
 * Remote log source contract with no members, implemented by ELDLogsRemoteDataSource.
 */
package com.brirario.my20.repositories;

public interface RemoteLogDataSource {
}

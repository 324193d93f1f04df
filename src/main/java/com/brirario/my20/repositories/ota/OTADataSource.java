/*
 * Declares an interface with no operations, implemented by OTARemoteDataSource.
 */
package com.brirario.my20.repositories.ota;

public interface OTADataSource {

}

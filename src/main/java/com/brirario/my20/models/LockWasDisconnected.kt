/*
 * Has no fields; its type alone signals that a lock disconnected.
 */
package com.brirario.my20.models

class LockWasDisconnected

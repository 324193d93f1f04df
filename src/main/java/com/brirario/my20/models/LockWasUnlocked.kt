/*
 * Has no fields; its type alone signals that a lock was unlocked.
 */
package com.brirario.my20.models

class LockWasUnlocked

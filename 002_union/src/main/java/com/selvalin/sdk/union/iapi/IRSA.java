/*
 * Declares RSA operations: turning a key string into a PublicKey, then encrypting or signing text
 * with that key.
 */
package com.selvalin.sdk.union.iapi;

import java.security.PublicKey;

public interface IRSA {
	static final String ALGORITHM = "RSA";
	
	PublicKey loadPublicKey(String publicKeyString);
	
	byte[] encrypt(String content, PublicKey publicKey);
	
	byte[] sign(String content, PublicKey publicKey);
}

/*
 * Answers the trading server's login challenge for the service. It turns the stored password into
 * a DES key, derives an 8-byte password from the challenge and the session pin key, and sends it
 * with the client id as request type 500. An error reply instead disconnects the trading client,
 * marks the login as interrupted and broadcasts the error code and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.KeyUtils;
import com.valletro.android.settings.EnterpriseSettings;
import com.valletro.dzh.MWinner;
import com.valletro.trading.ResponseListener;
import com.valletro.trading.TEOLoginChallenge;
import com.valletro.net.Request;
import com.valletro.trading.TEOResponse;
import com.crypto.des.DesCipher;
import com.crypto.des.HexUtils;

final class EncryptedLoginHandler extends ResponseListener {

	final TradingService service;

	EncryptedLoginHandler(TradingService service) {
		this.service = service;
	}

	@Override
	public final void onResponse(Object response) {
		if (response instanceof TEOResponse) {
			((TEOResponse) response).printTo(System.err);
			EnterpriseSettings settings = ((MWinner) service.getApplication()).getEnterpriseSettings();
			// Any TEOResponse passes the check above, but it is read here as a TEOLoginChallenge,
			// so this listener only works for the challenge reply.
			String challenge = ((TEOLoginChallenge) response).getChallenge();
			String sessionPinKey = ((TEOLoginChallenge) response).getPinKey();

			String storedKey = KeyUtils.derivePinKey(settings.getPassword());

			// The stored key is hex with two characters per byte, so a 16-character key gives 8
			// bytes.
			byte[] storedKeyBytes = new byte[(storedKey.length() / 2)];
			// Challenge and pin key are each held as 8 bytes, one DES block.
			byte[] challengeBytes = new byte[8];
			byte[] sessionPinKeyBytes = new byte[8];

			HexUtils.hexToBytes(storedKey, storedKeyBytes, 0, 0, storedKeyBytes.length);
			HexUtils.hexToBytes(sessionPinKey, sessionPinKeyBytes, 0, 0, sessionPinKeyBytes.length);
			HexUtils.hexToBytes(challenge, challengeBytes, 0, 0, challengeBytes.length);

			byte[] encryptedChallenge = new byte[8];
			byte[] encryptedPinKey = new byte[8];

			// Encrypt the challenge and the session pin key with the stored key
			DesCipher cipher = new DesCipher(storedKeyBytes);
			cipher.encrypt(challengeBytes, encryptedChallenge);
			cipher.encrypt(sessionPinKeyBytes, encryptedPinKey);

			// The encrypted pin key becomes the key that decrypts the challenge answer
			byte[] answerKey = KeyUtils.toDesKey(encryptedPinKey);
			byte[] passwordByte = new byte[8];

			DesCipher answerCipher = new DesCipher(answerKey);
			// Decrypting the encrypted challenge under the key built from the encrypted pin key
			// yields the bytes that are sent as the password.
			answerCipher.decrypt(encryptedChallenge, passwordByte);

			// The 8 password bytes are sent as hex text.
			String password = HexUtils.bytesToHex(passwordByte, passwordByte.length);

			Request request = service.tradingClient.createRequest(service.session);
			// Field 54 carries the client id that LoginResultCallback saved, and field 55 carries
			// the derived password.
			request.put(54, settings.getClientId());
			request.put(55, password);
			service.tradingClient.sendRequest((short) 500, request);
		}
	}

	@Override
	public final void onError(Object error) {
		if ((error instanceof TEOResponse)) {
			TEOResponse response = (TEOResponse) error;
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.TOPTRADER_ERROR");
			// The connection is dropped and the login is marked interrupted before the error
			// broadcast goes out.
			service.tradingClient.disconnect();
			TradingService.markLoginInterrupted();
			intent.putExtra("error_code", response.getErrorCode());
			intent.putExtra("error_message", response.getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}

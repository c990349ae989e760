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
			String challat = ((TEOLoginChallenge) response).getChallenge();
			String pinKey1 = ((TEOLoginChallenge) response).getPinKey();

			String pinkey = KeyUtils.derivePinKey(settings.getPassword());

			byte[] pinkeyByte = new byte[(pinkey.length() / 2)];
			byte[] challatByte = new byte[8];
			byte[] pinKeyByte = new byte[8];

			HexUtils.hexToBytes(pinkey, pinkeyByte, 0, 0, pinkeyByte.length);
			HexUtils.hexToBytes(pinKey1, pinKeyByte, 0, 0, pinKeyByte.length);
			HexUtils.hexToBytes(challat, challatByte, 0, 0, challatByte.length);

			byte[] resultByte = new byte[8];
			byte[] resultByte2 = new byte[8];

			// Encrypt the challenge and the session pin key with the stored key
			DesCipher desForm1 = new DesCipher(pinkeyByte);
			desForm1.encrypt(challatByte, resultByte);
			desForm1.encrypt(pinKeyByte, resultByte2);

			// The encrypted pin key becomes the key that decrypts the challenge answer
			byte[] keyByte2 = KeyUtils.toDesKey(resultByte2);
			byte[] passwordByte = new byte[8];

			DesCipher desForm2 = new DesCipher(keyByte2);
			desForm2.decrypt(resultByte, passwordByte);

			String password = HexUtils.bytesToHex(passwordByte, passwordByte.length);

			Request request = service.tradingClient.createRequest(service.session);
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
			service.tradingClient.disconnect();
			TradingService.markLoginInterrupted();
			intent.putExtra("error_code", response.getErrorCode());
			intent.putExtra("error_message", response.getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}

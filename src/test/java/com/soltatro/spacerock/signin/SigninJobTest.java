package com.soltatro.spacerock.signin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

public class SigninJobTest extends AppTestBase {

	@Test
	public void signsInWithEmailAndPassword() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		System.out.println("HOME TEXTS " + AppDriver.texts(home.getWindow().getDecorView()));
		assertTrue(server().sessions().size() > 0);
	}
}

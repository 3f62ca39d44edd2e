package rtr.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ConsoleTest {

	@Test
	void bannerFadesInHoldsFadesOutThenGoes() {
		Console.newBanner("$RED1You died!", "Git gud.");
		ConsoleBanner banner = Console.banners.get(0);

		// 26 updates to fade in, 350 held, 51 to fade out, then it decays for 10 more
		for(int i = 0; i < 26 + 350 + 51; i++)
			Console.update();
		assertEquals(0, banner.getDecayTick());
		for(int i = 0; i < 10; i++)
			Console.update();
		assertEquals(1, Console.banners.size());
		Console.update();
		assertEquals(0, Console.banners.size());
	}
}

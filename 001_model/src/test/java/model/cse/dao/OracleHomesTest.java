/*
 * Integration tests that load cse-test-data.sql into the configured database once, then call each
 * home's find-all query through getHome and check the row count, the order by description and the
 * column values of selected rows. The expected counts and codes come from that script, so changing
 * its rows changes what these assertions must say.
 */
package model.cse.dao;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import model.dao.SigesNetDataUtil;

/**
 * Runs the queries of the two homes against the database of siges-db.properties, filled from
 * cse-test-data.sql.
 */
public class OracleHomesTest {

	@BeforeClass
	public static void loadTestData() throws Exception {
		// Runs once before all tests; the whole script goes to a single Statement.execute call, so
		// the driver must accept it as one statement.
		try (InputStream in = OracleHomesTest.class.getResourceAsStream("/cse-test-data.sql");
				Connection conn = SigesNetDataUtil.getSigesConnection();
				Statement stat = conn.createStatement()) {
			stat.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void findAllSituacoesProfissionaisReturnsActivePublicRowsByDescription() throws SQLException {
		ArrayList<SituacaoProfissionalData> rows = SituacaoProfissionalOracleHome.getHome().findAllSituacoesProfissionais();

		// Three rows in ascending description order, Desempregado, Reformado, Trabalhador; only
		// the first is then checked column by column.
		assertEquals(3, rows.size());
		assertEquals("Desempregado", rows.get(0).getDsSitProf());
		assertEquals("Reformado", rows.get(1).getDsSitProf());
		assertEquals("Trabalhador", rows.get(2).getDsSitProf());
		SituacaoProfissionalData first = rows.get(0);
		assertEquals("2", first.getCdSitProf());
		assertEquals("S", first.getAtribDefeito());
		assertEquals("N", first.getProtegido());
	}

	@Test
	public void findAllTiposEstabelecimentoEnsinoReturnsActivePublicRowsByDescription() throws SQLException {
		ArrayList<TipoEstEnsinoData> rows = TipoEstEnsinoOracleHome.getHome().findAllTiposEstabelecimentoEnsino();

		// Politecnico (code 4) comes before Universidade (code 1), so the order follows the
		// description, not the code.
		assertEquals(2, rows.size());
		assertEquals("Politecnico", rows.get(0).getDsTipEstEnsino());
		assertEquals("4", rows.get(0).getCdTipEstEnsino());
		assertEquals("N", rows.get(0).getProtegido());
		assertEquals("Universidade", rows.get(1).getDsTipEstEnsino());
		assertEquals("1", rows.get(1).getCdTipEstEnsino());
		assertEquals("S", rows.get(1).getProtegido());
	}
}

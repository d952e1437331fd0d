-- Test data of the two homes in model.cse.dao: active, public rows mixed with rows they must skip.
CREATE SCHEMA IF NOT EXISTS cse;

DROP TABLE IF EXISTS cse.t_tbsit_prof;
CREATE TABLE cse.t_tbsit_prof (
	cd_sit_prof NUMERIC(3) PRIMARY KEY,
	ds_sit_prof VARCHAR(60) NOT NULL,
	atrib_defeito CHAR(1) NOT NULL,
	protegido CHAR(1) NOT NULL,
	activo CHAR(1) NOT NULL,
	cd_publico CHAR(1) NOT NULL
);
INSERT INTO cse.t_tbsit_prof VALUES
	(1, 'Trabalhador', 'N', 'S', 'S', 'S'),
	(2, 'Desempregado', 'S', 'N', 'S', 'S'),
	(3, 'Estudante', 'N', 'N', 'N', 'S'),
	(4, 'Bolseiro', 'N', 'N', 'S', 'N'),
	(5, 'Reformado', 'N', 'N', 'S', 'S');

DROP TABLE IF EXISTS cse.t_tbtip_est_ensino;
CREATE TABLE cse.t_tbtip_est_ensino (
	cd_tip_est_ensino NUMERIC(3) PRIMARY KEY,
	ds_tip_est_ensino VARCHAR(60) NOT NULL,
	protegido CHAR(1) NOT NULL,
	activo CHAR(1) NOT NULL,
	cd_publico CHAR(1) NOT NULL
);
INSERT INTO cse.t_tbtip_est_ensino VALUES
	(1, 'Universidade', 'S', 'S', 'S'),
	(2, 'Escola profissional', 'N', 'N', 'S'),
	(3, 'Academia', 'N', 'S', 'N'),
	(4, 'Politecnico', 'N', 'S', 'S');

-- Sample data. Own organizations 11 and 12 under 1, and 111 under 11; counterparties 21 and 22
-- under 2. 22's main account book uses period type 2, so the auto reconciliation leaves it out.
INSERT INTO bos_org VALUES (1, NULL), (11, 1), (12, 1), (111, 11), (2, NULL), (21, 2), (22, 2);
INSERT INTO bd_periodtype VALUES (1), (2);
INSERT INTO bd_period VALUES (202512, 2025, 1), (202601, 2026, 1), (202602, 2026, 1);
-- book type 1 is the main book
INSERT INTO bd_accountbookstype VALUES (1, '1'), (2, '2');
INSERT INTO bd_accountbook VALUES (1, 11, 1, 1), (2, 12, 1, 1), (3, 111, 1, 1), (4, 21, 1, 1), (5, 22, 1, 2), (6, 22, 2, 1);
INSERT INTO bd_cashflowitem VALUES (1, 'i'), (2, 'o'), (3, 'i');
-- scheme 1 reconciles accounts, scheme 2 cash flow
INSERT INTO ict_reconscheme VALUES (1, 1, '1'), (2, 2, '2');

-- 11 and 21 match in both periods; 111 and 21 differ by 30.5 in 202602; 21 books 25 against 12,
-- which books nothing.
INSERT INTO ict_acctpuchamt (reconscheme, currency, org, oporg, account, period, endperiod, pdebitfor, pcreditfor,
  pyeardebitfor, pyearcreditfor, pendfor, assgrp) VALUES
  (1, 1, 11, 21, 1001, 202601, 202602, 50, 20, 50, 20, 30, 0),
  (1, 1, 11, 21, 1001, 202602, 999999, 100, 0, 150, 20, 130, 0),
  (1, 1, 21, 11, 2001, 202601, 202602, 20, 50, 20, 50, -30, 0),
  (1, 1, 21, 11, 2001, 202602, 999999, 0, 100, 20, 150, -130, 0),
  (1, 1, 111, 21, 1001, 202602, 999999, 80.5, 0, 80.5, 0, 80.5, 0),
  (1, 1, 21, 111, 2001, 202602, 999999, 0, 50, 0, 50, -50, 0),
  (1, 1, 21, 12, 2001, 202602, 999999, 0, 25, 0, 25, -25, 0);

-- 11 and 21 match over the year: item 1 flows in at 11 and out at 21 in both periods, item 2 the
-- other way in 202601 only; 12 and 21 differ by 5; 21 pays 15 to 111, which books nothing. The
-- 202512 record belongs to another year.
INSERT INTO ict_cfpuchamt (reconscheme, currency, org, oporg, cfitem, period, endperiod, pamount, pyearamount, assgrp) VALUES
  (2, 1, 11, 21, 1, 202601, 202602, 40, 40, 0),
  (2, 1, 11, 21, 1, 202602, 999999, 60, 100, 0),
  (2, 1, 11, 21, 2, 202601, 999999, 30, 30, 0),
  (2, 1, 21, 11, 2, 202601, 202602, 40, 40, 0),
  (2, 1, 21, 11, 2, 202602, 999999, 60, 100, 0),
  (2, 1, 21, 11, 1, 202601, 999999, 30, 30, 0),
  (2, 1, 12, 21, 1, 202602, 999999, 50, 50, 0),
  (2, 1, 21, 12, 2, 202602, 999999, 45, 45, 0),
  (2, 1, 11, 21, 3, 202512, 999999, 70, 900, 0),
  (2, 1, 21, 111, 2, 202602, 999999, 15, 15, 0);

-- Status '0' unchecked, '1' partly checked, '2' checked; billstatus A and B count, C does not;
-- book type 2 is not the main book. 11 and 12 are internal to organization 1.
INSERT INTO ict_relacctrecord (org, oporg, currency, reconscheme, amtbal, dc, booktype, status, billstatus, period) VALUES
  (11, 21, 1, 1, 30, '1', 1, '0', 'A', 202601),
  (11, 21, 1, 1, 100, '1', 1, '1', 'B', 202602),
  (21, 11, 1, 1, -30, '2', 1, '0', 'A', 202601),
  (21, 11, 1, 1, -100, '2', 1, '0', 'A', 202602),
  (111, 21, 1, 1, 80.5, '1', 1, '0', 'A', 202602),
  (21, 111, 1, 1, -50, '2', 1, '0', 'A', 202602),
  (11, 12, 1, 1, 10, '1', 1, '0', 'A', 202602),
  (12, 11, 1, 1, -10, '2', 1, '0', 'A', 202602),
  (11, 21, 1, 1, 999, '1', 2, '0', 'A', 202602),
  (11, 21, 1, 1, 500, '1', 1, '2', 'A', 202602),
  (11, 21, 1, 1, 700, '1', 1, '0', 'C', 202602),
  (11, 22, 1, 1, 60, '1', 1, '0', 'A', 202602),
  (22, 11, 1, 1, -60, '2', 1, '0', 'A', 202602);

INSERT INTO ict_relcfrecord (org, oporg, concurrency, reconscheme, convertamtbal, dc, booktype, status, billstatus, period) VALUES
  (11, 21, 1, 2, 20, '1', 1, '0', 'A', 202601),
  (11, 21, 1, 2, 60, '1', 1, '0', 'A', 202602),
  (21, 11, 1, 2, -45, '2', 1, '0', 'A', 202602),
  (12, 21, 1, 2, 0, '1', 1, '1', 'B', 202602),
  (21, 12, 1, 2, 0, '2', 1, '1', 'B', 202602);
